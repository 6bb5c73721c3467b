/*
 * Gson maps a set of filter criteria to and from JSON: a single sku, a list of skus, category,
 * subcategory, collection, specifications and brands. By default Gson omits null fields, so any
 * criterion that is never set is left out of the output.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterCriteria {

    /**
     * Sku holds one value, and Skus holds a list under the lowercase skus key. Both can be set at
     * the same time, and nothing here reconciles them.
     */
    @SerializedName("Sku")
    @Expose
    private String Sku;
    @SerializedName("skus")
    @Expose
    private List<String> Skus;
    @SerializedName("Category")
    @Expose
    private String Category;
    @SerializedName("SubCategory")
    @Expose
    private String SubCategory;
    @SerializedName("Collection")
    @Expose
    private String Collection;
    @SerializedName("Specifications")
    @Expose
    private List<Specification> Specifications;
    @SerializedName("Brands")
    @Expose
    private List<String> Brands;

    public String getCategory() {
        return Category;
    }


    public void setCategory(String Category) {
        this.Category = Category;
    }


    public String getSubCategory() {
        return SubCategory;
    }


    public void setSubCategory(String SubCategory) {
        this.SubCategory = SubCategory;
    }

    public String getCollection() {
        return Collection;
    }

    public void setCollection(String Collection) {
        this.Collection = Collection;
    }

    public List<Specification> getSpecifications() {
        return Specifications;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object;
     * setBrands and setSkus behave the same way.
     */
    public void setSpecifications(List<Specification> Specifications) {
        this.Specifications = Specifications;
    }

    public List<String> getBrands() {
        return Brands;
    }

    public void setBrands(List<String> Brands) {
        this.Brands = Brands;
    }

    public String getSku() { return Sku; }

    public void setSku(String Sku) {
        this.Sku = Sku;
    }

    public List<String> getSkus() { return Skus; }

    public void setSkus(List<String> Skus) {
        this.Skus = Skus;
    }
}
