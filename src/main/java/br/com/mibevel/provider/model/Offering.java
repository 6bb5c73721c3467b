package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Offering model, for example a warranty or a package attached to a cart item.
 */
public class Offering {

    @SerializedName("OfferingId")
    @Expose
    private String OfferingId;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("price")
    @Expose
    private float Price;
    @SerializedName("Info")
    @Expose
    private String Info;
    @SerializedName("Type")
    @Expose
    private int Type = 0;
    @SerializedName("Position")
    @Expose
    private int Position;
    @SerializedName("CartId")
    @Expose
    private String CartId;

    private boolean selected;

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    /**
     * @return the offeringId
     */
    public String getOfferingId() {
        return OfferingId;
    }

    /**
     * @param offeringId the offeringId to set
     */
    public void setOfferingId(String offeringId) {
        this.OfferingId = offeringId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     * @return the price
     */
    public float getPrice() {
        return Price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(float price) {
        this.Price = price;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return Info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.Info = info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract static class Type{
        public static final int Unknown = 0;
        public static final int Warranty = 1;
        public static final int Package = 2;
    }

    /**
     * @return the type
     */
    public int getType() {
        return Type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.Type = type;
    }
}
