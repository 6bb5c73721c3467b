/*
 * Holds a visual theme read by Gson: an id, a name, a numeric discount flag style and a set of
 * MibevelColor values for the navigation bar, buttons, greeting texts, discount flag, details,
 * favorite button and price label. The JSON keys are lower camel case while the Java fields start
 * with a capital, so each @SerializedName is what links them. getNavigationBarCartBadgeColor falls
 * back to the primary button color when no badge color was given; all other getters return their
 * field directly.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MibevelTheme {


    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("name")
    private String Name;
    /**
     * Kept as a raw int from JSON; nothing in this class converts it into the DiscountFlagType or
     * DiscountFlagListType enums.
     */
    @Expose
    @SerializedName("discountFlagType")
    private int DiscountFlagType;
    /**
     * Each color field is a nested JSON object with r, g, b and a members, parsed into
     * MibevelColor; a missing key leaves the field null.
     */
    @Expose
    @SerializedName("navigationBarColor")
    private MibevelColor NavigationBarColor;
    /**
     * May be absent from the JSON, and its getter then substitutes ButtonPrimaryColor.
     */
    @Expose
    @SerializedName("navigationBarCartBadgeColor")
    private MibevelColor NavigationBarCartBadgeColor;
    /**
     * The JSON key is navigationBarItensColor with exactly this spelling; if the key is renamed,
     * the field is left null.
     */
    @Expose
    @SerializedName("navigationBarItensColor")
    private MibevelColor NavigationBarItensColor;
    /**
     * Also serves as the cart badge color whenever NavigationBarCartBadgeColor is null, so
     * changing it can change the badge too.
     */
    @Expose
    @SerializedName("buttonPrimaryColor")
    private MibevelColor ButtonPrimaryColor;
    @Expose
    @SerializedName("buttonSecondaryColor")
    private MibevelColor ButtonSecondaryColor;
    @Expose
    @SerializedName("greetingTextColor")
    private MibevelColor GreetingTextColor;
    @Expose
    @SerializedName("subtitleGreetingTextColor")
    private MibevelColor SubtitleGreetingTextColor;
    @Expose
    @SerializedName("buyButtonColor")
    private MibevelColor BuyButtonColor;
    @Expose
    @SerializedName("discountFlagColor")
    private MibevelColor DiscountFlagColor;
    @Expose
    @SerializedName("discountFlagTextColor")
    private MibevelColor DiscountFlagTextColor;
    @Expose
    @SerializedName("detailColor")
    private MibevelColor DetailColor;
    @Expose
    @SerializedName("favoriteButtonColor")
    private MibevelColor FavoriteButtonColor;
    @Expose
    @SerializedName("priceLabelColor")
    private MibevelColor PriceLabelColor;

    /**
     * Declaration order fixes each constant's ordinal, from Circular at 0 to Horizontal at 3;
     * reordering the constants changes those numbers.
     */
    public static enum DiscountFlagType {
        Circular,
        Vertical,
        Diagonal,
        Horizontal,
    }
    /**
     * Also ordered: Circular has ordinal 0 and Triangular has ordinal 6.
     */
    public static enum DiscountFlagListType {
        Circular,
        Square,
        SinglePointedHorizontal,
        DoublePointedHorizontal,
        CutedHorizontal,
        Ticket,
        Triangular;
    }

    /**
     * @return the id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.Id = id;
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
     * @return the discountFlagType
     */
    public int getDiscountFlagType() {
        return DiscountFlagType;
    }

    /**
     * @param discountFlagType the discountFlagType to set
     */
    public void setDiscountFlagType(int discountFlagType) {
        // No range check is made, so any int from JSON or from a caller is stored.
        this.DiscountFlagType = discountFlagType;
    }

    /**
     * @return the navigationBarColor
     */
    public MibevelColor getNavigationBarColor() {
        return NavigationBarColor;
    }

    /**
     * @param navigationBarColor the navigationBarColor to set
     */
    public void setNavigationBarColor(MibevelColor navigationBarColor) {
        // Stores the given object itself; a caller that wants the theme unaffected by later edits
        // to that color can pass a copy from MibevelColor.clone.
        this.NavigationBarColor = navigationBarColor;
    }

    public MibevelColor getNavigationBarItensColor() {
        return NavigationBarItensColor;
    }

    public void setNavigationBarItensColor(MibevelColor navigationBarItensColor) {
        this.NavigationBarItensColor = navigationBarItensColor;
    }

    /**
     * @return the buttonPrimaryColor
     */
    public MibevelColor getButtonPrimaryColor() {
        return ButtonPrimaryColor;
    }

    /**
     * @param buttonPrimaryColor the buttonPrimaryColor to set
     */
    public void setButtonPrimaryColor(MibevelColor buttonPrimaryColor) {
        this.ButtonPrimaryColor = buttonPrimaryColor;
    }

    /**
     * @return the buttonSecondaryColor
     */
    public MibevelColor getButtonSecondaryColor() {
        return ButtonSecondaryColor;
    }

    /**
     * @param buttonSecondaryColor the buttonSecondaryColor to set
     */
    public void setButtonSecondaryColor(MibevelColor buttonSecondaryColor) {
        this.ButtonSecondaryColor = buttonSecondaryColor;
    }

    /**
     * @return the greetingTextColor
     */
    public MibevelColor getGreetingTextColor() {
        return GreetingTextColor;
    }

    /**
     * @param greetingTextColor the greetingTextColor to set
     */
    public void setGreetingTextColor(MibevelColor greetingTextColor) {
        this.GreetingTextColor = greetingTextColor;
    }
    public MibevelColor getSubtitleGreetingTextColor() {
        return SubtitleGreetingTextColor;
    }

    /**
     * The parameter is named greetingTextColor, but it sets SubtitleGreetingTextColor, not
     * GreetingTextColor.
     */
    public void setSubtitleGreetingTextColor(MibevelColor greetingTextColor) {
        this.SubtitleGreetingTextColor = greetingTextColor;
    }

    /**
     * @return the DetailColor
     */
    public MibevelColor getDetailColor() {
        return DetailColor;
    }

    /**
     * @param DetailColor the Detail Color to set
     */
    public void setDetailColor(MibevelColor DetailColor) {
        this.DetailColor = DetailColor;
    }

    /**
     * @return the FavoriteButtonColor
     */
    public MibevelColor getFavoriteButtonColor() {
        return FavoriteButtonColor;
    }

    /**
     * @param FavoriteButtonColor the FavoriteButtonColor to set
     */
    public void setFavoriteButtonColor(MibevelColor FavoriteButtonColor) {
        this.FavoriteButtonColor = FavoriteButtonColor;
    }

    /**
     * @return the PriceLabelColor
     */
    public MibevelColor getPriceLabelColor() {
        return PriceLabelColor;
    }

    /**
     * @param PriceLabelColor the PriceLabelColor to set
     */
    public void setPriceLabelColor(MibevelColor PriceLabelColor) {
        this.PriceLabelColor = PriceLabelColor;
    }

    /**
     * @return the DiscountFlagColor
     */
    public MibevelColor getDiscountFlagColor() {
        return DiscountFlagColor;
    }

    /**
     * @param DiscountFlagColor the DiscountFlagColor to set
     */
    public void setDiscountFlagColor(MibevelColor DiscountFlagColor) {
        this.DiscountFlagColor = DiscountFlagColor;
    }

    /**
     * @return the DiscountFlagTextColor
     */
    public MibevelColor getDiscountFlagTextColor() {
        return DiscountFlagTextColor;
    }

    /**
     * @param DiscountFlagTextColor the DiscountFlagTextColor to set
     */
    public void setDiscountFlagTextColor(MibevelColor DiscountFlagTextColor) {
        this.DiscountFlagTextColor = DiscountFlagTextColor;
    }

    /**
     * @return the BuyButtonColor
     */
    public MibevelColor getBuyButtonColor() {
        return BuyButtonColor;
    }

    /**
     * @param BuyButtonColor the BuyButtonColor to set
     */
    public void setBuyButtonColor(MibevelColor BuyButtonColor) {
        this.BuyButtonColor = BuyButtonColor;
    }

    /**
     * Returns the badge color when present, otherwise ButtonPrimaryColor; if both are null the
     * result is null. The returned object is the stored one, so changing it also changes the
     * theme.
     */
    public MibevelColor getNavigationBarCartBadgeColor() {
        return NavigationBarCartBadgeColor != null? NavigationBarCartBadgeColor: ButtonPrimaryColor;
    }

    /**
     * Setting null here brings back the ButtonPrimaryColor fallback in the getter.
     */
    public void setNavigationBarCartBadgeColor(MibevelColor navigationBarCartBadgeColor) {
        this.NavigationBarCartBadgeColor = navigationBarCartBadgeColor;
    }
}
