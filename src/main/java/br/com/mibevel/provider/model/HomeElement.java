/*
 * Carries one block of a home layout as an order number, a type code and the block's raw JSON. The
 * JSON stays an unparsed JsonElement until a caller picks the getter matching the type code. That
 * getter converts it into BannerList, Banner, a product list, CategoryList or Shortcut. compareTo
 * orders elements by ordenation.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeElement implements Comparable<HomeElement> {

    @Expose
    @SerializedName("ordenation")
    private int Ordenation;
    /**
     * Starts at -1, outside the Type constants, so an element whose JSON has no type key can be
     * recognised. Gson keeps this default because the class has a no-arg constructor.
     */
    @Expose
    @SerializedName("type")
    private int Type = -1;
    @Expose
    @SerializedName("element")
    private JsonElement Element;

    /**
     * Sorts ascending by ordenation: comparing 2 with 5 gives -3, so the element with 2 sorts
     * first; equal values give 0.
     */
    @Override
    public int compareTo(HomeElement o) {
        return this.Ordenation - o.Ordenation;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public void setOrdenation(int ordenation) {
        Ordenation = ordenation;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public JsonElement getElement() {
        return Element;
    }

    public void setElement(JsonElement element) {
        Element = element;
    }

    /**
     * Each getter parses Element with a new Gson and ignores the type code; a null Element returns
     * null.
     */
    public BannerList getBannerList() {
        Gson gson = new Gson();
        return gson.fromJson(Element, BannerList.class);
    }

    public Banner getBanner() {
        Gson gson = new Gson();
        return gson.fromJson(Element, Banner.class);
    }

    public HorizontalProductList getHorizontalProductList() {
        Gson gson = new Gson();
        return gson.fromJson(Element, HorizontalProductList.class);
    }

    public VerticalProductList getVerticalProductList() {
        Gson gson = new Gson();
        return gson.fromJson(Element, VerticalProductList.class);
    }

    public CategoryList getHorizontalCategoryList() {
        Gson gson = new Gson();
        return gson.fromJson(Element, CategoryList.class);
    }

    public Shortcut getShortcut() {
        Gson gson = new Gson();
        return gson.fromJson(Element, Shortcut.class);
    }

    /**
     * Codes 0 to 5 match the getters above; codes 6 to 0x0c have no getter in this class.
     */
    public abstract class Type {
        public static final int BannerList = 0x00;
        public static final int Banner = 0x01;
        public static final int HorizontalProductList = 0x02;
        public static final int VerticalProductList = 0x03;
        public static final int HorizontalCategoryList = 0x04;
        public static final int Shortcut = 0x05;
        public static final int horizontalThreeBannerChain = 0x06;
        public static final int horizontalFirstSmallerHierarquicalBanners = 0x07;
        public static final int horizontalTwoBannerChain = 0x08;
        public static final int horizontalSecondSmallerHierarquicalBanners = 0x09;
        public static final int verticalLeftAlignedBanners = 0x0a;
        public static final int verticalRightAlignedBanners = 0x0b;
        public static final int HorizontalBannerList = 0x0c;
    }
}
