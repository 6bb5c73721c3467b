/*
 * Models a menu category read from JSON. A category can hold subcategories of the same type and a
 * Redirect target.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("name")
    @Expose
    private String Name;

    @SerializedName("icon")
    @Expose
    private String Icon;

    @SerializedName("image")
    @Expose
    private String Image;

    @SerializedName("redirect")
    @Expose
    private Redirect Redirect;

    @SerializedName("subCategories")
    @Expose
    private List<Category> SubCategories;

    @SerializedName("highlight")
    @Expose
    private boolean Highlight;

    /**
     * Starts as false, and Gson overwrites it only when the payload carries isTitle.
     */
    @SerializedName("isTitle")
    @Expose
    private boolean title = false;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isHighlight() {
        return Highlight;
    }

    public void setHighlight(boolean highlight) {
        Highlight = highlight;
    }

    public br.com.mibevel.provider.model.Redirect getRedirect() {
        return Redirect;
    }

    public void setRedirect(br.com.mibevel.provider.model.Redirect redirect) {
        Redirect = redirect;
    }

    public List<Category> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        SubCategories = subCategories;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * True when the flag is set, or when the category has neither a redirect nor any subcategory.
     * Example: with title false, Redirect null and an empty SubCategories list, the result is
     * still true. So setTitle(false) alone cannot make such a category non-title.
     */
    public boolean isTitle() {
        return title || (Redirect == null && (SubCategories == null || SubCategories.size() == 0));
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
