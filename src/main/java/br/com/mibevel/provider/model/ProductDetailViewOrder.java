/*
 * Describes one section of a product detail screen as Gson reads it from JSON: its position, its
 * kind, a title and whether it is active. compareTo sorts sections by ascending Order, and the
 * nested Type class names the int codes 0 to 10 for section kinds that the Type field holds.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDetailViewOrder implements Comparable<ProductDetailViewOrder>{

    @Expose
    @SerializedName(value = "Order")
    private int Order;
    /**
     * Starts at -1, outside the 0 to 10 codes, so a record whose JSON has no Type key keeps -1,
     * because Gson calls the no-argument constructor and keeps field initial values.
     */
    @Expose
    @SerializedName(value = "Type")
    private int Type = -1;
    @Expose
    @SerializedName(value = "Title")
    private String Title;
    @Expose
    @SerializedName(value = "Active")
    private boolean Active;


    public ProductDetailViewOrder() {
    }


    /**
     * Compares Order explicitly rather than by subtraction, so extreme values cannot overflow. For
     * example, 2 against 5 gives -1 and equal values give 0, so a sort puts lower Order first.
     * Type, Title and Active play no part.
     */
    @Override
    public int compareTo(ProductDetailViewOrder other) {
        if (Order>other.Order){
           return 1;
        }else if(Order<other.Order){
           return -1;
        }else{
           return 0 ;
        }
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public static abstract class  Type {
        public static final int Description = 0;
        public static final int Variation = 1;
        public static final int Specification = 2;
        public static final int Postalcode = 3;
        public static final int Rate = 4;
        public static final int WhoSawAlsoSaw = 5;
        public static final int WhoSawAlsoBought = 6;
        public static final int WhoBoughtAlsoBought = 7;
        public static final int Accessories = 8;
        public static final int Similars = 9;
        public static final int  Suggestions = 10;

    }
}
