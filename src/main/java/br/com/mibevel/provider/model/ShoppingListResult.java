/*
 * With CurrentPage counted from 0, more pages remain while CurrentPage + 1 < TotalPages; for
 * example, page 2 of 3 is the last.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of shopping lists; CurrentPage counts from 0.
 */
public class ShoppingListResult {
    /**
     * Null when the reply has no Result field.
     */
    @SerializedName("Result")
    private List<ShoppingList> Result;
    @SerializedName("CurrentPage")
    private int CurrentPage;
    @SerializedName("TotalPages")
    private int TotalPages;

    public List<ShoppingList> getResult() {
        return Result;
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    public int getTotalPages() {
        return TotalPages;
    }
}
