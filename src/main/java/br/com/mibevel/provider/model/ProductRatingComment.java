package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a product rating.
 */
public class ProductRatingComment {
    @SerializedName("Text")
    private String Text;

    public String getText() {
        return Text;
    }
}
