/*
 * Gson maps a FAQ entry from JSON: id, title, response text, its FAQCategory and two counts under
 * the Util and NotUtil keys. The counts are read and written through the get/setUtilQuantity and
 * get/setNotUtilQuantity accessors.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FAQ {

    @SerializedName("id")
    @Expose
    private int Id;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Response")
    @Expose
    private String Response;
    @SerializedName("Category")
    @Expose
    private FAQCategory Category;
    @SerializedName("Util")
    @Expose
    private int Util;
    @SerializedName("NotUtil")
    @Expose
    private int NotUtil;
    public boolean isCategoryName = false;

    public void setId(int id) {
        this.Id = id;
    }

    public int getId() {
        return this.Id;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setResponse(String response) {
        this.Response = response;
    }

    public String getResponse() {
        return this.Response;
    }

    public void setCategory(FAQCategory category) {
        this.Category = category;
    }

    public FAQCategory getCategory() {
        return this.Category;
    }

    public void setUtilQuantity(int utilQuantity) {
        this.Util = utilQuantity;
    }

    public int getUtilQuantity() {
        return this.Util;
    }

    public void setNotUtilQuantity(int notUtilQuantity) {
        this.NotUtil = notUtilQuantity;
    }

    public int getNotUtilQuantity() {
        return this.NotUtil;
    }

}
