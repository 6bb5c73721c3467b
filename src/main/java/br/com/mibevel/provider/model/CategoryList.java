/*
 * Groups a titled list of categories read from JSON. Title and Categories use capitalised keys,
 * which Gson matches case-sensitively.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {

    /**
     * Boxed Integer, so a missing id stays null instead of 0, and unboxing it then throws.
     */
    @SerializedName("id")
    @Expose
    private Integer Id;

    @SerializedName("Title")
    @Expose
    private String Title;

    @SerializedName("Categories")
    @Expose
    private List<Category> Categories;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<Category> getCategories() {
        return Categories;
    }

    public void setCategories(List<Category> categories) {
        Categories = categories;
    }

}
