/*
 * Names a product by int id together with a Type code and a Title, which Gson writes under
 * matching keys; both ints are 0 when unset and Title is null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelatedProductRequest {

    @Expose
    @SerializedName(value = "ProductId")
    private int ProductId;
    @Expose
    @SerializedName(value = "Type")
    private int Type;
    @Expose
    @SerializedName(value = "Title")
    private String Title;

    public RelatedProductRequest() {

    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
