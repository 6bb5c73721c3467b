package br.com.mibevel.provider.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Menu section model; natural order is by Order.
 */
public class NavigationMenu implements Comparable<NavigationMenu> {

    @Expose
    @SerializedName("Active")
    private Boolean Active;
    /**
     * The JSON key contains an escaped space, so it does not match a plain "Type" key and Type
     * stays null for such input.
     */
    @Expose
    @SerializedName("T\u0020ype")
    private String Type;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Order")
    private Integer Order;


    /**
     * @return The type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param Name The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The order
     */
    public Integer getOrder() {
        return Order;
    }

    /**
     * @param Order The Order
     */
    public void setOrder(Integer Order) {
        this.Order = Order;
    }

    /**
     * @return The active
     */
    public Boolean getActive() {
        return Active;
    }

    /**
     * @param Active The Active
     */
    public void setActive(Boolean Active) {
        this.Active = Active;
    }

    @Override
    public String toString() {
        return "NavigationMenu{" +
                "Active=" + Active +
                ", Type='" + Type + '\'' +
                ", name='" + Name + '\'' +
                ", Order=" + Order +
                '}';
    }

    /**
     * Equal Orders compare as 0. A null Order sorts after any non-null Order.
     */
    @Override
    public int compareTo(@NonNull NavigationMenu another) {
        Integer mine = this.Order;
        Integer theirs = another.getOrder();
        if (mine == null || theirs == null) {
            return mine == theirs ? 0 : (mine == null ? 1 : -1);
        }
        return mine.compareTo(theirs);
    }
}
