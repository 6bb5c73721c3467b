/*
 * One selectable variation with a numeric kind from the nested Type constants, a name and a sort
 * position. Lists of them sort by Order through compareTo.
 */
package br.com.mibevel.provider.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class OrderVariation implements Comparable<OrderVariation> {

    @Expose
    @SerializedName("type")
    int Type = 0;

    @Expose
    @SerializedName("order")
    int Order = 0;

    @Expose
    @SerializedName("name")
    String Name = null;

    /**
     * Sorts ascending by Order, so Order 1 comes before 3; ties return 0.
     */
    @Override
    public int compareTo(OrderVariation orderVariation) {

        if (this.Order > orderVariation.Order) {

            return 1;

        } else if (this.Order < orderVariation.Order) {

            return -1;

        } else {

            return 0;

        }
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    /**
     * Matches on Type and Name only, ignoring Order; TextUtils.equals counts two null names as
     * equal. It takes an OrderVariation parameter, so it is an overload chosen at compile time and
     * does not replace equals(Object).
     */
    public boolean equals(OrderVariation orderVariation) {

        return this.Type == orderVariation.Type && TextUtils.equals(this.Name, orderVariation.Name);
    }

    public static abstract class Type {

        public static final int Default = 0;
        public static final int Size = 1;
        public static final int Color = 2;
    }
}
