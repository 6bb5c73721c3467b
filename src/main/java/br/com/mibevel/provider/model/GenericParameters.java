/*
 * Bundles assorted request values into one object for Gson: a client token, a name, an ID, a page
 * number, a product list, an ID list and a count. A default Gson omits the object fields left
 * null. Page and Count are ints, so they are always written, as 0 when unset.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenericParameters {

    @Expose
    @SerializedName("ClientToken")
    private String ClientToken;
    @Expose
    @SerializedName("name")
    private String Name;
    @Expose
    @SerializedName("id")
    private String Id;
    /**
     * No range check is made, so any int, including 0 or a negative value, is passed through as
     * given.
     */
    @Expose
    @SerializedName("Page")
    private int Page;
    @Expose
    @SerializedName("Products")
    private List<Product> Products;
    @Expose
    @SerializedName("Ids")
    private List<String> Ids;
    @Expose
    @SerializedName("Count")
    private int Count;

    public String getClientToken() {
        return ClientToken;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    public List<String> getIds() {
        return Ids;
    }

    public void setIds(List<String> ids) {
        Ids = ids;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
