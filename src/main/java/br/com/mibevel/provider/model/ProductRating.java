/*
 * Gson model of one product review: author, opinion, date, score and the list of comments made on
 * it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A customer's rating of a product; Date is "yyyy-MM-ddTHH:mm:ss".
 */
public class ProductRating {
    @SerializedName("Username")
    private String Username;
    @SerializedName("Opinion")
    private String Opinion;
    @SerializedName("Date")
    private String Date;
    /**
     * A boxed Float stays null when the reply has no Rating, and unboxing that null into a float
     * throws NullPointerException.
     */
    @SerializedName("Rating")
    private Float Rating;
    @SerializedName("Comment")
    private List<ProductRatingComment> Comment;

    public String getUsername() {
        return Username;
    }

    public String getOpinion() {
        return Opinion;
    }

    public String getDate() {
        return Date;
    }

    public Float getRating() {
        return Rating;
    }

    public List<ProductRatingComment> getComment() {
        return Comment;
    }
}
