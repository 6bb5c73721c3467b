/*
 * Gson-mapped detail of a shopping list with its products. It has the same identity and text
 * fields as StoreShoplist but no quantity or total. Fields carry the exact JSON keys, the
 * accessors only read or assign, and toString renders every field for logging.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreShoplistDetail {

    /**
     * Integer, so a missing "id" reads back as null, not 0.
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
    /**
     * Empty list by default, so a response without "Products" still yields a non-null list;
     * setProducts can replace it with null.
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

    public List<ProductInCart> getProducts() {
        return Products;
    }

    public void setProducts(List<ProductInCart> Products) {
        this.Products = Products;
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

    /**
     * Fields print in a different order from their declarations; Products prints through
     * List.toString, which calls each ProductInCart's own toString.
     */
    @Override
    public String toString() {
        return "StoreShoplistDetail{" +
                "Description='" + Description + '\'' +
                ", id=" + Id +
                ", Products=" + Products +
                ", name='" + Name + '\'' +
                ", Image='" + Image + '\'' +
                '}';
    }
}
