/*
 * Holds a chosen SKU with its quantity, an optional product and a removed flag, and formats the
 * line total as currency. getTotal multiplies the first seller's price by the quantity, picks a
 * locale from the store region setting or a pt/BR default, and stores the formatted string in
 * total.
 */
package br.com.mibevel.base.wrapper;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class SkuWrapper {

    private Sku sku;
    private int quantity;
    private Product product;
    private String total;
    /**
     * Boxed, so setIsRemoved(null) makes isRemoved() return null.
     */
    private Boolean isRemoved = false;

    public SkuWrapper(Sku sku, int quantity) {
        this.sku = sku;
        this.quantity = quantity;
    }

    public Sku getSku() {
        return sku;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(Boolean removed) {
        isRemoved = removed;
    }

    public String getTotal(Context context) {
        // Only the seller at index 0 is priced; an empty sellers list throws. Example: price 12.5
        // and quantity 3 give 37.5.
        float d = sku.sellers.get(0).price * quantity;
        String language = "pt";
        String country = "BR";

        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            // Region is read as "ll?CC", e.g. "pt-BR" gives language "pt" and country "BR"; a
            // language alone, as in "pt", gives no country.
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            // The country is taken from LocaleHelper, not from the region string.
            country = LocaleHelper.get(context).getCountry();
        }

        total = NumberFormat.getCurrencyInstance(new Locale(language, country)).format(d);

        // A space is put after every "$", so a Brazilian result like "R$37,50" becomes "R$ 37,50".
        if (TextUtils.equals(country, "br") || TextUtils.equals(country, "BR"))
            total = total.replace("$", "$ ");

        return total;
    }


}
