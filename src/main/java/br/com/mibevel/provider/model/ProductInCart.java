/*
 * Holds one cart line as Gson reads it from and writes it to JSON. Prices, ids and availability
 * come as strings, DPrice and MeasurementPrice as floats, and quantity as an Integer. Every field
 * tied to a JSON key has @Expose and @SerializedName, so the Java field names, whose case differs
 * from the keys, do not matter on the wire. selected has neither annotation and starts as true,
 * and toString dumps most fields for logging.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class 	ProductInCart {

    /**
     * Kept as text rather than a boolean, so its meaning depends on the exact string the server
     * sends.
     */
    @Expose
    @SerializedName(value = "available")
    private String available;
    @Expose
    @SerializedName(value = "listPrice")
    private String ListPrice;
    @Expose
    @SerializedName(value = "name")
    private String Name;
    @Expose
    @SerializedName(value = "price")
    private String Price;
    /**
     * Maps to its own key, separate from ProductId and SkuId, so all three can hold different
     * values for one line.
     */
    @Expose
    @SerializedName(value = "id")
    private String Id;
    @Expose
    @SerializedName(value = "Image")
    private String Image;
    @Expose
    @SerializedName(value = "skuName")
    private String SkuName;
    @Expose
    @SerializedName(value = "ProductId")
    private String ProductId;
    @Expose
    @SerializedName(value = "SkuId")
    private String SkuId;
    /**
     * Boxed, so it stays null when the JSON has no IsGift key; unboxing the result of isGift()
     * into a boolean would then throw NullPointerException.
     */
    @Expose
    @SerializedName(value = "IsGift")
    private Boolean IsGift;
    @Expose
    @SerializedName(value = "PreSaleDate")
    private String PreSaleDate;
    /**
     * Boxed Integer, so an absent key leaves null rather than the 0 a plain int would read as.
     */
    @Expose
    @SerializedName(value = "quantity")
    private Integer Quantity;
    @Expose
    @SerializedName(value = "ProductKey")
    private String ProductKey;
    /**
     * Stays null when the JSON has no variations key, so it needs a null check before iterating.
     */
    @Expose
    @SerializedName(value = "variations")
    private List<String> variations;


    @Expose
    @SerializedName(value = "MeasurementUnit")
    private String MeasurementUnit;
    @Expose
    @SerializedName(value = "Measurement")
    private String Measurement;
    /**
     * A primitive float, so a missing key reads as 0.0 rather than null.
     */
    @Expose
    @SerializedName(value = "MeasurementPrice")
    private float MeasurementPrice;

    private boolean selected = true;
    /**
     * Has a getter but no setter, so in this class it is filled only by Gson from the DPrice key.
     */
    @Expose
    @SerializedName(value = "DPrice")
    private float DPrice;

    public ProductInCart() {
    }


    public String getListPrice() {
        return ListPrice;
    }

    public void setListPrice(String listPrice) {
        ListPrice = listPrice;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSkuName() {
        return SkuName;
    }

    public void setSkuName(String skuName) {
        SkuName = skuName;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public Boolean isGift() {
        return IsGift;
    }

    public void setIsGift(Boolean gift) {
        IsGift = gift;
    }

    public String getPreSaleDate() {
        return PreSaleDate;
    }

    public void setPreSaleDate(String preSaleDate) {
        PreSaleDate = preSaleDate;
    }


    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getDPrice() {
        return DPrice;
    }

    /**
     * Leaves out variations and the three measurement fields, and prints the available field under
     * the label availability.
     */
    @Override
    public String toString() {
        return "ProductInCart{" +
                "availability='" + available + '\'' +
                ", listPrice='" + ListPrice + '\'' +
                ", name='" + Name + '\'' +
                ", price='" + Price + '\'' +
                ", id='" + Id + '\'' +
                ", Image='" + Image + '\'' +
                ", skuName='" + SkuName + '\'' +
                ", ProductId='" + ProductId + '\'' +
                ", SkuId='" + SkuId + '\'' +
                ", IsGift=" + IsGift +
                ", PreSaleDate='" + PreSaleDate + '\'' +

                ", quantity=" + Quantity +
                ", ProductKey='" + ProductKey + '\'' +
                ", selected=" + selected +
                ", DPrice=" + DPrice +
                '}';
    }

    public String getMeasurementUnit() {
        return MeasurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        MeasurementUnit = measurementUnit;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public float getMeasurementPrice() {
        return MeasurementPrice;
    }

    public void setMeasurementPrice(float measurementPrice) {
        MeasurementPrice = measurementPrice;
    }

    public List<String> getVariations() {
        return variations;
    }

    public void setVariations(List<String> variations) {
        this.variations = variations;
    }

}
