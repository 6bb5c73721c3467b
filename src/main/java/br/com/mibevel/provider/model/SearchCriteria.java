/*
 * Carries the parameters of a product search: free text, paging by size and offset or by page
 * number, sort order, a product id and an autocomplete flag. Gson turns it into JSON, and it is
 * Serializable so it can also travel through Java serialization.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchCriteria implements Serializable {
    @Expose
    @SerializedName("query")
    private String Query;
    /**
     * The defaults make a first request of 10 items starting at offset 0. Page starts at 0 too,
     * since an int field is zeroed.
     */
    @Expose
    @SerializedName("Size")
    private int Size = 10;
    @Expose
    @SerializedName("Offset")
    private int Offset = 0;
    /**
     * Sent under "apiQuery", separate from the plain "query" text.
     */
    @Expose
    @SerializedName("apiQuery")
    private String ApiQuery;
    @Expose
    @SerializedName("ProductId")
    private String ProductId;
    @Expose
    @SerializedName("orderBy")
    private String OrderBy;
    @Expose
    @SerializedName("page")
    private int Page;
    /**
     * Boxed Boolean. While it is null, Gson leaves it out of the output unless null serialization
     * is turned on, so the flag is sent only after setAutoComplete is given a non-null value.
     */
    @Expose
    @SerializedName("IsAutoComplete")
    private Boolean isAutoComplete;

    public SearchCriteria() {
    }

    public String getQuery() {
        return Query;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public String getApiQuery() {
        return ApiQuery;
    }

    public void setApiQuery(String apiQuery) {
        ApiQuery = apiQuery;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    public Boolean getAutoComplete() {
        return isAutoComplete;
    }

    public void setAutoComplete(Boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        this.Page = page;
    }
}
