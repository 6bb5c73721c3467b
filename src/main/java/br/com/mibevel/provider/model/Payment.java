/*
 * Holds the payment state read with Gson: saved credit cards, gift cards, the selected method or
 * methods, and every available method grouped in a map from string key to list. The nested
 * PaymentType class gathers int payment codes and converts them to and from their decimal strings.
 * All fields start null, and the setters store references as given.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Payment {

    @Expose
    @SerializedName("creditCards")
    private List<CreditCard> CreditCards = null;
    @Expose
    @SerializedName("selectedPayment")
    private PaymentMethod SelectedPaymentMethod = null;
    /**
     * The map keys come straight from the JSON object's property names, and Gson's default map
     * keeps them in JSON order.
     */
    @Expose
    @SerializedName("paymentMethods")
    private Map<String, List<PaymentMethod>> AvailablePaymentMethods = null;
    @Expose
    @SerializedName("selectedPaymentMethods")
    private List<PaymentMethod> SelectedPaymentMethods;
    @Expose
    @SerializedName("giftCards")
    private List<GiftCard> GiftCards;

    public PaymentMethod getSelectedPaymentMethod() {
        return SelectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(PaymentMethod selectedPaymentMethod) {
        SelectedPaymentMethod = selectedPaymentMethod;
    }

    public Map<String, List<PaymentMethod>> getAvailablePaymentMethods() {
        return AvailablePaymentMethods;
    }

    public void setAvailablePaymentMethods(Map<String, List<PaymentMethod>> availablePaymentMethods) {
        AvailablePaymentMethods = availablePaymentMethods;
    }

    public List<CreditCard> getCreditCards() {
        return CreditCards;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        CreditCards = creditCards;
    }

    public List<PaymentMethod> getSelectedPaymentMethods() {
        return SelectedPaymentMethods;
    }

    public void setSelectedPaymentMethods(List<PaymentMethod> selectedPaymentMethods) {
        SelectedPaymentMethods = selectedPaymentMethods;
    }

    public List<GiftCard> getGiftCards() {
        return GiftCards;
    }

    public void setGiftCards(List<GiftCard> giftCards) {
        GiftCards = giftCards;
    }

    public static abstract class PaymentType {
        public static final int TwoCreditCard = -1;
        public static final int GiftCard = 1;
        public static final int CreditCard = 2;
        public static final int BankInvoice = 4;
        public static final int MercadoPago = 6;
        public static final int Webview = 8;
        public static final int Promissoria = 12;
        public static final int CreditControl = 13;
        public static final int BankDeposit = 16;
        public static final int HomePayment = 32;
        /**
         * Equals 64, which is 1 shifted left six places.
         */
        public static final int TransparentCreditCard = 1 << 6;

        /**
         * Gives the decimal text of the code; for example, 64 becomes "64" and -1 becomes "-1".
         */
        public static String toString(int paymentType) {
            return Integer.valueOf(paymentType).toString();
        }

        /**
         * Parses the decimal text back and unboxes it; for example, "12" gives 12. A null, empty
         * or non-numeric string throws NumberFormatException.
         */
        public static int fromString(String paymentTypeString) {
            return Integer.valueOf(paymentTypeString);
        }
    }
}
