package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the category tree; each Category nests its subCategories.
 */
public class CategoryTree {
    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
