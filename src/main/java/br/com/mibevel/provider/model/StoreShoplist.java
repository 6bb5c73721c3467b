/*
 * Gson-mapped shopping list for a store: identity, display text, item count, a total and the
 * products in it. Each private field is bound to an exact, case-sensitive JSON key by
 * @SerializedName, and the getters and setters only read or assign, with no computing or checking.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreShoplist {

    /**
     * Keys mix lower case ("id", "name", "quantity") and capitalised ("Image", "Description",
     * "Total", "Products"), so JSON with other casing leaves the field at its default.
     */
    @SerializedName("id")
    @Expose
    private Integer Id;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("Image")
    @Expose
    private String Image;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("quantity")
    @Expose
    private Integer Quantity;
    /**
     * Boxed Float, so it stays null rather than 0 when the key is absent.
     */
    @SerializedName("Total")
    @Expose
    private Float Total;
    /**
     * Starts as an empty list, so getProducts returns a list when the JSON has no "Products" key;
     * an explicit JSON null or setProducts(null) still makes it null.
     */
    @SerializedName("Products")
    @Expose
    private List<ProductInCart> Products = new ArrayList<>();

    /**
     * @return The Id
     */
    public Integer getId() {
        return Id;
    }

    /**
     * @param Id The id
     */
    public void setId(Integer Id) {
        this.Id = Id;
    }

    /**
     * @return The Name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param Name The name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The Image
     */
    public String getImage() {
        return Image;
    }

    /**
     * @param Image The image
     */
    public void setImage(String Image) {
        this.Image = Image;
    }

    /**
     * @return The Description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * @param Description The description
     */
    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer Quantity) {
        this.Quantity = Quantity;
    }

    public Float getTotal() {
        return Total;
    }

    public void setTotal(Float Total) {
        this.Total = Total;
    }

    public List<ProductInCart> getProducts() {
        return Products;
    }

    public void setProducts(List<ProductInCart> Products) {
        this.Products = Products;
    }
}
