/*
 * Describes one order specification entry that Gson parses and Parceler wraps through @Parcel;
 * entries sort by their Order number. JSON keys are case-sensitive and mixed: name is lower case
 * while Order, Value, Active, HorizontalScroll and Type start with a capital. A key with other
 * casing leaves its field at the default.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class OrderSpecification implements Comparable<OrderSpecification> {

    @Expose
    @SerializedName("name")
    String Name = null;

    @Expose
    @SerializedName("Order")
    int Order = 0;

    @Expose
    @SerializedName("Value")
    String Value = null;

    @Expose
    @SerializedName("Active")
    boolean Active;

    @Expose
    @SerializedName("HorizontalScroll")
    boolean HorizontalScroll;

    @SerializedName("Type")
    int specificationType = Type.Default;

    /**
     * Sorts ascending by Order using plain comparisons rather than subtraction, so extreme values
     * cannot overflow. For example, Order 2 against 5 returns -1 and sorts first. Equal Orders
     * return 0 and keep their relative place in a stable sort.
     */
    @Override
    public int compareTo(OrderSpecification orderSpecification) {

        if (this.Order > orderSpecification.Order) {

            return 1;

        } else if (this.Order < orderSpecification.Order) {

            return -1;

        } else {

            return 0;

        }
    }

    public int getOrder() {

        return Order;
    }

    public void setOrder(int order) {

        Order = order;
    }

    public String getValue() {

        return Value;
    }

    public void setValue(String value) {

        Value = value;
    }

    public boolean isActive() {

        return Active;
    }

    public void setActive(boolean active) {

        Active = active;
    }

    public String getName() {

        return Name;
    }

    public void setName(String name) {

        Name = name;
    }

    public boolean isHorizontalScroll() {

        return HorizontalScroll;
    }

    public void setHorizontalScroll(boolean horizontalScroll) {

        HorizontalScroll = horizontalScroll;
    }

    public int getSpecificationType() {
        return specificationType;
    }

    public void setSpecificationType(int specificationType) {
        this.specificationType = specificationType;
    }

    public static abstract class Type {

        public static final int Default = 0;
        public static final int LinkButton = 1;
    }
}
