/*
 * Holds one shopping cart as exchanged in JSON through Gson. Each field carries its wire key in
 * @SerializedName, and @Expose marks it for a Gson instance that is set to skip unmarked fields.
 * Items, payment, client, shipping, coupon and similar parts are separate model types. The money
 * figures are plain floats filled straight from the payload and never recomputed here. The only
 * logic is a lookup that picks a CustomData entry out of the customData list by its FieldId.
 */
package br.com.mibevel.provider.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Cart implements Serializable {

    @SerializedName("id")
    @Expose
    private String Id;

    @SerializedName("items")
    @Expose
    private List<CartItem> Items;

    @SerializedName("messages")
    @Expose
    private List<MibevelError> Messages;

    /**
     * The JSON key is capitalised here, unlike most keys in this class. Gson matches keys
     * case-sensitively, so a payload that sends gifts in lower case would leave this list null.
     */
    @SerializedName("Gifts")
    @Expose
    private List<Gift> Gifts;

    @SerializedName("payment")
    @Expose
    private Payment Payment;

    @SerializedName("client")
    @Expose
    private ClientData Client;

    @SerializedName("shipping")
    @Expose
    private Shipping Shipping;

    /**
     * Totals are primitive floats, so a missing key leaves the value at 0 and a zero total cannot
     * be told apart from an absent one. The same holds for discount, totalShipping, tax and total
     * below.
     */
    @SerializedName("totalOfProducts")
    @Expose
    private float TotalOfProducts;

    @SerializedName("discount")
    @Expose
    private float Discount;

    @SerializedName("totalShipping")
    @Expose
    private float TotalShipping;

    @SerializedName("tax")
    @Expose
    private float Tax;

    @SerializedName("total")
    @Expose
    private float Total;

    /**
     * Capitalised key, like Gifts. Both booleans here default to false when the payload omits
     * them.
     */
    @SerializedName("CanEditData")
    @Expose
    private boolean CanEditData;

    @SerializedName("logged")
    @Expose
    private boolean Logged;

    /**
     * Read from cartCoupon rather than coupon, so the field name and the wire key differ.
     */
    @SerializedName("cartCoupon")
    @Expose
    private Coupon Coupon;

    @SerializedName("bestInstallment")
    @Expose
    private Installment BestInstallment;

    @SerializedName("openTexts")
    @Expose
    private List<OpenText> OpenText;

    @SerializedName("employee")
    @Expose
    private Employee Employee;

    /**
     * Mapped from customData. Both getCustomData overloads read this list, and the setter replaces
     * it whole.
     */
    @SerializedName("customData")
    @Expose
    private List<CustomData> CustomData_2;

    @SerializedName("session")
    @Expose
    private String session;

    @SerializedName("installmentText")
    @Expose
    private String installmentText;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public List<CartItem> getItems() {
        return Items;
    }

    public void setItems(List<CartItem> items) {
        Items = items;
    }

    public List<MibevelError> getMessages() {
        return Messages;
    }

    public void setMessages(List<MibevelError> messages) {
        Messages = messages;
    }

    public List<Gift> getGifts() {
        return Gifts;
    }

    public void setGifts(List<Gift> gifts) {
        Gifts = gifts;
    }

    public Payment getPayment() {
        return Payment;
    }

    public void setPayment(Payment payment) {
        Payment = payment;
    }

    public ClientData getClient() {
        return Client;
    }

    public void setClient(ClientData client) {
        Client = client;
    }

    public Shipping getShipping() {
        return Shipping;
    }

    public void setShipping(Shipping shipping) {
        Shipping = shipping;
    }

    public float getTotalOfProducts() {
        return TotalOfProducts;
    }

    public void setTotalOfProducts(float totalOfProducts) {
        TotalOfProducts = totalOfProducts;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public boolean isCanEditData() {
        return CanEditData;
    }

    public void setCanEditData(boolean canEditData) {
        CanEditData = canEditData;
    }

    public boolean isLogged() {
        return Logged;
    }

    public void setLogged(boolean logged) {
        Logged = logged;
    }

    public br.com.mibevel.provider.model.Coupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(br.com.mibevel.provider.model.Coupon coupon) {
        Coupon = coupon;
    }

    public Installment getBestInstallment() {
        return BestInstallment;
    }

    public void setBestInstallment(Installment bestInstallment) {
        BestInstallment = bestInstallment;
    }

    public float getDiscount() {
        return Discount;
    }

    public void setDiscount(float discount) {
        Discount = discount;
    }

    public float getTotalShipping() {
        return TotalShipping;
    }

    public void setTotalShipping(float totalShipping) {
        TotalShipping = totalShipping;
    }

    public float getTax() {
        return Tax;
    }

    public void setTax(float tax) {
        Tax = tax;
    }

    public List<br.com.mibevel.provider.model.OpenText> getOpenText() {
        return OpenText;
    }

    public void setOpenText(List<br.com.mibevel.provider.model.OpenText> openText) {
        OpenText = openText;
    }

    public Employee getEmployee() {
        return Employee;
    }

    public void setEmployee(Employee employee) {
        Employee = employee;
    }

    public List<CustomData> getCustomData() {
        return CustomData_2;
    }

    public void setCustomData(List<CustomData> customData) {
        CustomData_2 = customData;
    }

    /**
     * Returns the first entry whose FieldId equals id, or null when the list is null or nothing
     * matches. TextUtils.equals treats two nulls as equal, so a null FieldId matches only a null
     * id. Example: with entries whose FieldIds are PoNumber and OrderNote,
     * getCustomData(CustomData.FIELD_ORDER_NOTE) walks past the first entry and returns the
     * second. If two entries both have OrderNote, the earlier one wins.
     */
    @Nullable
    public CustomData getCustomData(@NonNull String id) {
        if (CustomData_2 == null) {
            return null;
        }

        for (CustomData data : CustomData_2) {
            // Reads the private FieldId of the nested class directly, which the enclosing class is
            // allowed to do.
            if (TextUtils.equals(id ,data.FieldId)) {
                return data;
            }
        }

        return null;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getInstallmentText() {
        return installmentText;
    }

    public void setInstallmentText(String installmentText) {
        this.installmentText = installmentText;
    }

    /**
     * One custom-data record tied to a cart: FieldId names the record and Fields holds its string
     * key-value pairs. Its wire keys are capitalised, unlike most of Cart's own keys.
     */
    public static class CustomData implements Serializable {

        /**
         * Fixed identifiers. Because getCustomData(String) compares its argument with FieldId, one
         * of these can be passed there to find a record.
         */
        public static final String FIELD_PO_NUMBER = "PoNumber";
        public static final String FIELD_ORDER_NOTE = "OrderNote";
        public static final String FIELD_ORDER_TYPE = "OrderType";
        public static final String FIELD_NATURE_OPERATION = "NatureOperation";
        public static final String FIELD_FUTURE_ORDER_DATE = "FutureOrderDate";
        public static final String FIELD_DELIVERY_DATE_BEGIN = "DeliveryDateBegin";
        public static final String FIELD_DELIVERY_DATE_END = "DeliveryDateEnd";
        public static final String FIELD_REPRESENTATIVE_ID = "RepresentativeId";
        public static final String FIELD_CUSTOMER_ID = "CustomerId";
        public static final String FIELD_ID_ORDER_DETAILS = "order-details";

        @SerializedName("CartId")
        @Expose
        private String CartId;

        @SerializedName("FieldId")
        @Expose
        private String FieldId;

        /**
         * Declared as HashMap rather than Map, so Gson builds a HashMap. Its iteration order does
         * not follow the order in which entries were added.
         */
        @SerializedName("Fields")
        @Expose
        private HashMap<String, String> Fields;

        public String getCartId() {
            return CartId;
        }

        public void setCartId(String cartId) {
            CartId = cartId;
        }

        public HashMap<String, String> getFields() {
            return Fields;
        }

        public void setFields(HashMap<String, String> fields) {
            Fields = fields;
        }

        public String getFieldId() {
            return FieldId;
        }

        public void setFieldId(String fieldId) {
            FieldId = fieldId;
        }
    }

}
