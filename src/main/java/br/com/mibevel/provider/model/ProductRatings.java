/*
 * Pairs a product id with a page number for Gson, with Id under the key id and Page under Page;
 * Page is an int, so an unset page is written as 0.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRatings {
    @Expose
    @SerializedName(value = "id")
    private String Id;
    @Expose
    @SerializedName(value = "Page")
    private int Page;

    public ProductRatings() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }
}
