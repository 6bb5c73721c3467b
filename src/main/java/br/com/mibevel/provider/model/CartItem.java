/*
 * Describes one line of a cart as received from JSON through Gson: identifiers, quantity, prices,
 * image, offerings, seller, measurement data and freight choices, each mapped to its wire key by
 * @SerializedName. An item can hold other items in Bundles, so the type nests recursively. All
 * members are plain accessors with no checks or derived values, and unlike Cart the class does not
 * implement Serializable.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartItem {

    /**
     * Three identifiers come from separate keys: id, skuId and realId. Nothing here relates them,
     * so each getter returns only what the payload sent.
     */
    @SerializedName("id")
    @Expose
    private String Id;

    @SerializedName("skuId")
    @Expose
    private String SkuId;

    @SerializedName("realId")
    @Expose
    private String RealId;

    /**
     * Primitive int, so a missing quantity or position reads as 0, never null.
     */
    @SerializedName("quantity")
    @Expose
    private int Quantity;

    @SerializedName("name")
    @Expose
    private String Name;

    @SerializedName("position")
    @Expose
    private int Position;

    @SerializedName("skuName")
    @Expose
    private String SkuName;

    @SerializedName("cartId")
    @Expose
    private String CartId;

    /**
     * Price and listPrice are independent floats. No code here compares them or applies quantity,
     * so any line total is worked out by the caller: for example, price 2.5 with quantity 4 gives
     * 10.0.
     */
    @SerializedName("price")
    @Expose
    private float Price;

    @SerializedName("listPrice")
    @Expose
    private float ListPrice;

    @SerializedName("image")
    @Expose
    private Image Image;

    @SerializedName("offerings")
    @Expose
    private List<Offering> Offerings;

    @SerializedName("sellerId")
    @Expose
    private String SellerId;

    @SerializedName("sellerName")
    @Expose
    private String SellerName;

    /**
     * The capitalised keys IsGift, Bundles, MeasurementUnit, Measurement, MeasurementPrice and
     * SelectedDeliveryWindowId must match the payload case exactly, because Gson key matching is
     * case-sensitive.
     */
    @SerializedName("IsGift")
    @Expose
    private boolean IsGift;

    /**
     * Each bundle entry is itself a CartItem and may carry its own Bundles. Code that walks this
     * tree must handle any depth and a null list.
     */
    @SerializedName("Bundles")
    @Expose
    private List<CartItem> Bundles;

    @SerializedName("MeasurementUnit")
    @Expose
    private String MeasurementUnit;

    @SerializedName("Measurement")
    @Expose
    private String Measurement;

    @SerializedName("MeasurementPrice")
    @Expose
    private float MeasurementPrice;

    @SerializedName("selected")
    @Expose
    private boolean Selected;

    /**
     * List of freight ids kept next to the single selectedFreightId. Nothing here checks that the
     * selected id is one of the listed ones.
     */
    @SerializedName("freightIds")
    @Expose
    private List<String> FreightIds;

    @SerializedName("selectedFreightId")
    @Expose
    private String SelectedFreightId;

    /**
     * An int, so an unset window reads as 0 rather than null. The freight id beside it is a String
     * and stays null when unset.
     */
    @SerializedName("SelectedDeliveryWindowId")
    @Expose
    private int SelectedDeliveryWindowId;

    @SerializedName("url")
    @Expose
    private String url;

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public float getListPrice() {
        return ListPrice;
    }

    public void setListPrice(float listPrice) {
        ListPrice = listPrice;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSkuName() {
        return SkuName;
    }

    public void setSkuName(String skuName) {
        SkuName = skuName;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public List<Offering> getOfferings() {
        return Offerings;
    }

    public void setOfferings(List<Offering> offerings) {
        Offerings = offerings;
    }

    /**
     * Returns the field itself rather than a copy, so changes the caller makes to the list show up
     * in this item.
     */
    public List<CartItem> getBundles() {
        return Bundles;
    }

    public void setBundles(List<CartItem> bundles) {
        Bundles = bundles;
    }

    public String getRealId() {
        return RealId;
    }

    public void setRealId(String realId) {
        RealId = realId;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public Image getImage() {
        return Image;
    }

    public void setImage(Image image) {
        Image = image;
    }

    public boolean isGift() {
        return IsGift;
    }

    public void setIsGift(boolean gift) {
        IsGift = gift;
    }

    public String getMeasurementUnit() {
        return MeasurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        MeasurementUnit = measurementUnit;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public float getMeasurementPrice() {
        return MeasurementPrice;
    }

    public void setMeasurementPrice(float measurementPrice) {
        MeasurementPrice = measurementPrice;
    }

    public List<String> getFreightIds() {
        return FreightIds;
    }

    public void setFreightIds(List<String> freightIds) {
        FreightIds = freightIds;
    }

    public String getSelectedFreightId() {
        return SelectedFreightId;
    }

    public void setSelectedFreightId(String selectedFreightId) {
        SelectedFreightId = selectedFreightId;
    }

    public int getSelectedDeliveryWindowId() {
        return SelectedDeliveryWindowId;
    }

    public void setSelectedDeliveryWindowId(int selectedDeliveryWindowId) {
        SelectedDeliveryWindowId = selectedDeliveryWindowId;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
