/*
 * Holds one page of product search results read from JSON: the products, size, offset and total
 * count, the page number and page count, and an api query string. Gson builds it through the
 * implicit no-argument constructor, so the field initializers run before the JSON values are
 * applied.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    /**
     * The boxed Integers stay null when their keys are absent, unlike primitives, which would read
     * as 0.
     */
    @SerializedName("Size")
    @Expose
    private Integer Size;
    @SerializedName("Offset")
    @Expose
    private Integer Offset;
    @SerializedName("ApiQuery")
    @Expose
    private String ApiQuery;
    /**
     * Starts as an empty ArrayList, so a reply without a "products" key yields an empty list
     * rather than null.
     */
    @SerializedName("products")
    @Expose
    private List<Product> Products = new ArrayList<>();
    @SerializedName("Total")
    @Expose
    private Integer Total;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;

    public Integer getSize() {
        return Size;
    }

    public void setSize(Integer size) {
        Size = size;
    }

    public Integer getOffset() {
        return Offset;
    }

    public void setOffset(Integer offset) {
        Offset = offset;
    }

    public Integer getTotal() {
        return Total;
    }

    public void setTotal(Integer total) {
        Total = total;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    /**
     * Lists only size, offset, total and products; page, totalPages and ApiQuery do not appear.
     */
    @Override
    public String toString() {
        return "SearchResult{" +
                "Size=" + Size +
                ", Offset=" + Offset +
                ", Total=" + Total +
                ", Products=" + Products +
                '}';
    }

    public String getApiQuery() {
        return ApiQuery;
    }

    public void setApiQuery(String apiQuery) {
        this.ApiQuery = apiQuery;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
