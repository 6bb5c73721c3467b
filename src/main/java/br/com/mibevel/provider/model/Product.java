/*
 * Holds one catalog product as a mutable bean that Parceler can turn into an Android Parcel so it
 * can be passed between components. Most data sits in public fields, several of which also have
 * getters and setters. Redirect, related products, best installment, price visibility and url are
 * private and reached only through their accessors. Nested model types and the self-referencing
 * relatedProducts list let one object carry a whole product tree, and toString builds a one-line
 * dump for logging.
 */
package br.com.mibevel.provider.model;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Product {

    public boolean available;
    public String ProductName;
    public String id;
    public String brand;
    public String description;
    public List<String> Videos;
    public String Category;
    public int Rating;
    /**
     * The price is kept as text here, while DValue holds a float beside it; the two are separate
     * fields and nothing in this class keeps them in step.
     */
    public String value;
    /**
     * Has a getter but no setter, so it is filled only by direct field access or by Parceler when
     * the object is rebuilt.
     */
    public float DValue;
    /**
     * Has no accessor in this class, so it is read and written directly as a public field.
     */
    public boolean isSelected;
    public int quantity;

    /**
     * Both getName and getProductName return this field; ProductName is a separate field that
     * toString prints but no getter returns.
     */
    public String name;
    public List<Sku> skus;
    /**
     * Maps each specification name to its list of values; it is declared as the concrete HashMap
     * type, so a caller cannot store another Map implementation here.
     */
    public HashMap<String, List<String>> specifications;
    public List<Image> Images;
    public List<String> Categories;
    public List<String> variations;
    public List<OrderVariation> orderedVarations; //Ordenação de variação e skus
    public List<OrderSpecification> orderedSpecification;
    public List<CollectionFlag> collection;
    private Redirect redirect;
    /**
     * Holds full Product objects, so parceling a product also writes every related product and
     * their own nested fields.
     */
    private List<Product> relatedProducts;
    private String bestInstallment;
    /**
     * Package-private with no modifier, so other classes in this package can reach it directly as
     * well as through getRealId and setRealId.
     */
    String RealId;

    /**
     * Defaults to false, so a product shows its price unless setPriceHidden(true) is called.
     */
    private boolean priceHidden;

    public boolean isPriceHidden() {
        return priceHidden;
    }

    public void setPriceHidden(boolean priceHidden) {
        this.priceHidden = priceHidden;
    }

    @Override
    public String toString() {
        // Labels differ from the field names (brand prints as Brand, Rating as ProductRating), and
        // value, DValue, quantity, url, redirect and bestInstallment are left out, so log searches
        // must use these labels.
        return "Product{" +
                "available=" + available +
                ", ProductName='" + ProductName + '\'' +
                ", id='" + id + '\'' +
                ", Brand='" + brand + '\'' +
                ", RealId='" + RealId + '\'' +
                ", Description='" + description + '\'' +
                ", Category='" + Category + '\'' +
                ", Videos='" + Videos + '\'' +
                ", Categories='" + Categories + '\'' +
                ", images='" + Images + '\'' +
                ", ProductRating=" + Rating +
                ", skus=" + skus +
                ", Specifications=" + specifications +
                ", variations=" + variations +
                ", priceHidden=" + priceHidden +
                '}';
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {

    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String brand) {
        Category = brand;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {

    }

    public List<Image> getImages() {
        return Images;
    }

    public void setImages(List<Image> images) {
        Images = images;
    }

    public String getProductName() {
        return name;
    }

    public void setProductName(String productName) {

    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int productRating) {
        Rating = productRating;
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public HashMap<String, List<String>> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(HashMap<String, List<String>> specifications) {

    }

    public List<String> getVariations() {
        return variations;
    }

    public void setVariations(List<String> variations) {

    }

    public List<String> getVideos() {
        return Videos;
    }

    public void setVideos(List<String> videos) {
        Videos = videos;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getDValue() {
        return DValue;
    }

    public String getRealId() {
        return RealId;
    }

    public void setRealId(String realId) {
        RealId = realId;
    }

    public List<String> getCategories() {
        return Categories;
    }

    public void setCategories(List<String> categories) {
        Categories = categories;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public void setRedirect(Redirect link) {
        this.redirect = link;
    }

    public String getBestInstallment() {
        return bestInstallment;
    }

    public void setBestInstallment(String bestInstallment) {
        this.bestInstallment = bestInstallment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public List<Product> getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(List<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }
}
