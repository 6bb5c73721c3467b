/*
 * Holds one page of ratings from JSON: the RatingItem list in Result plus CurrentPage and
 * TotalPages for paging. Both page numbers are ints, so missing keys read as 0, while Result stays
 * null when absent, so iterating it needs a null check.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingsReturn {
    @Expose
    @SerializedName(value = "id")
    private String Id;
    @Expose
    @SerializedName(value = "CurrentPage")
    private int CurrentPage;
    @Expose
    @SerializedName(value = "Result")
    private List<RatingItem> Result;
    @Expose
    @SerializedName(value = "TotalPages")
    private int TotalPages;

    public RatingsReturn() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public List<RatingItem> getResult() {
        return Result;
    }

    public void setResult(List<RatingItem> result) {
        Result = result;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }
}
