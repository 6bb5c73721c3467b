/*
 * Keeps a shopping cart as a JSON map from SKU id to SkuWrapper, stored in shared preferences
 * under KEY. Each mutator reads and parses the stored JSON into the cart field, changes one entry,
 * and writes the whole map back. A quantity of zero marks an entry as removed instead of deleting
 * it, so isEmpty and the totals must look at the flag and the quantity. getSum turns the stored
 * entries into a currency string for a locale taken from store configuration. The Cart object, its
 * id and its count go through CartUtils and CartsManager instead, and saveCart posts a
 * CartBadgeNotify only when the stored count changes.
 */
package br.com.mibevel.base.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.mibevel.base.event.CartBadgeNotify;
import br.com.mibevel.base.wrapper.SkuWrapper;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.base.CartUtils;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CartManager {

    /**
     * Preference key for the JSON map; it is static and not final, so reassigning it changes where
     * every instance reads and writes.
     */
    public static String KEY = "CartHolder";
    /**
     * In-memory copy of the last map built or parsed; most methods replace it from preferences
     * first, so the stored JSON is what counts.
     */
    private HashMap<String, SkuWrapper> cart;
    private SharedPreferences sp;
    private Context context;

    public CartManager(Context context) {
        this.context = context;
        // Preferences come from the MibevelConfig singleton, so every CartManager shares one
        // stored cart.
        sp = MibevelConfig.getOurInstance().getSharedPreferences(context);
        cart = new HashMap<>();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Adds qtd to an existing entry or creates one that holds the product, then saves with apply,
     * which writes asynchronously. qtd 0 sets the quantity to 0 and marks the entry removed. For
     * example, a stored quantity of 2 with qtd 3 becomes 5, not removed.
     */
    public void saveSku(Product product, Sku sku, int qtd) {

        String skuJson = sp.getString(KEY, null);

        // With nothing stored yet, the new entry goes into the in-memory map, which is empty
        // unless an earlier call on this instance filled it.
        if (skuJson == null) {
            Gson gson = new Gson();

            SkuWrapper skuWrapper = new SkuWrapper(sku, qtd);
            skuWrapper.setProduct(product);

            cart.put(sku.id, skuWrapper);
            skuJson = gson.toJson(cart);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, skuJson);
            editor.apply();

        } else {
            Gson gson = new Gson();
            // The TypeToken makes Gson build SkuWrapper values rather than generic maps.
            cart = gson.fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            if (!cart.containsKey(sku.id)) {
                SkuWrapper skuWrapper = new SkuWrapper(sku, qtd);
                skuWrapper.setProduct(product);

                cart.put(sku.id, skuWrapper);
                skuJson = gson.toJson(cart);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY, skuJson);
                editor.apply();

            } else {
                // The entry stays in the map with quantity 0; it is only flagged, so it can later
                // be revived.
                if (qtd == 0){
                    cart.get(sku.id).setQuantity(qtd);
                    cart.get(sku.id).setIsRemoved(true);
                } else
                {
                    int quantidade = cart.get(sku.id).getQuantity();
                    cart.get(sku.id).setQuantity(quantidade + qtd);
                    // Adding to a removed entry clears the flag: quantity 0 plus qtd 2 gives a
                    // visible entry with quantity 2.
                    cart.get(sku.id).setIsRemoved(false);
                }

                skuJson = gson.toJson(cart);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY, skuJson);
                editor.apply();
            }
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    @Deprecated
    public void setCartQuantity(Cart cart) {
    }

    /**
     * Same rules as the three-argument saveSku, but the result only goes into the caller's editor,
     * which the caller must commit or apply. The read comes from sp, so puts already made on edL
     * and not yet applied are not seen by a second call.
     */
    public void saveSku(Product product, Sku sku, int qtd, SharedPreferences.Editor edL) {

        String skuJson = sp.getString(KEY, null);

        if (skuJson == null) {
            Gson gson = new Gson();

            SkuWrapper skuWrapper = new SkuWrapper(sku, qtd);
            skuWrapper.setProduct(product);

            cart.put(sku.id, skuWrapper);
            skuJson = gson.toJson(cart);

            edL.putString(KEY, skuJson);

        } else {
            Gson gson = new Gson();
            cart = gson.fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            if (!cart.containsKey(sku.id)) {
                SkuWrapper skuWrapper = new SkuWrapper(sku, qtd);
                skuWrapper.setProduct(product);

                cart.put(sku.id, skuWrapper);
                skuJson = gson.toJson(cart);

                edL.putString(KEY, skuJson);
            } else {
                if (qtd == 0){
                    cart.get(sku.id).setQuantity(qtd);
                    cart.get(sku.id).setIsRemoved(true);
                } else
                {
                    int quantidade = cart.get(sku.id).getQuantity();
                    cart.get(sku.id).setQuantity(quantidade + qtd);
                    cart.get(sku.id).setIsRemoved(false);
                }

                skuJson = gson.toJson(cart);
                edL.putString(KEY, skuJson);
            }
        }
    }

    /**
     * Sets the quantity outright instead of adding to it, and 0 marks the entry removed. Without
     * stored JSON nothing happens. An unknown SKU id leaves the map unchanged, but it is still
     * written back.
     */
    public void updateQuantity(Sku sku, int qtd) {

        String skuJson = sp.getString(KEY, null);
        if (skuJson != null) {
            Gson gson = new Gson();
            cart = gson.fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            // Scans every key, but at most one can equal the SKU id, since map keys are unique.
            for (String key : cart.keySet()) {
                if (key.equals(sku.id)) {
                    SkuWrapper sw = cart.get(key);
                    if (qtd == 0){
                        cart.get(sku.id).setQuantity(qtd);
                        cart.get(sku.id).setIsRemoved(true);
                    } else
                    {
                        cart.get(sku.id).setQuantity(qtd);
                        cart.get(sku.id).setIsRemoved(false);
                    }
                }
            }

            skuJson = gson.toJson(cart);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, skuJson);
            editor.apply();
        }
    }

    /**
     * Flags the entry removed with quantity 0 rather than deleting it; nothing is written if there
     * is no stored cart or the SKU is absent.
     */
    public void removeSku(Sku sku) {
        String skuJson = sp.getString(KEY, null);
        if (skuJson != null) {
            Gson gson = new Gson();
            cart = gson.fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            if (cart.containsKey(sku.id)) {
                cart.get(sku.id).setQuantity(0);
                cart.get(sku.id).setIsRemoved(true);

                skuJson = gson.toJson(cart);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY, skuJson);
                editor.apply();
            }
        }
    }

    /**
     * Starts from pt/BR, which is used whenever the region setting is empty.
     */
    public String getSum() {

        String language = "pt";
        String country = "BR";

        // Region is read as "ll?CC": characters 0–1 are the language and 3–4 the country, e.g.
        // "pt-BR". A language alone, as in "pt", gives no country.
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            language = (StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2));
            // Only the language comes from the region string; the country comes from LocaleHelper.
            country = LocaleHelper.get(context).getCountry();
        }

        String skuJson = sp.getString(KEY, null);
        if (skuJson != null) {
            cart = new Gson().fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            float value = 0;
            for (String key : cart.keySet()) {
                SkuWrapper skuW = cart.get(key);
                // Each entry counts its first seller's price times its quantity, so removed
                // entries, which hold quantity 0, add nothing. Example: price 10.5 and quantity 3
                // add 31.5.
                value += (skuW.getSku().sellers.get(0).price * skuW.getQuantity());
            }

            // A total of zero or below formats as zero instead of the computed value.
            if (value > 0) {
                String format = NumberFormat.getCurrencyInstance(new Locale(language, country)).format(value);
                // For BR, a space is added after each "$", so a symbol such as R$ is set apart
                // from the digits; other countries keep the formatter's output.
                return (TextUtils.equals(country, "BR") || TextUtils.equals(country, "br")) ? format.replace("$", "$ ") : format;
            } else {
                return NumberFormat.getCurrencyInstance(new Locale(language, country)).format(0);
            }

        } else {
            return NumberFormat.getCurrencyInstance(new Locale(language, country)).format(0);
        }
    }

    /**
     * Returns every stored entry, removed ones included, in HashMap iteration order rather than
     * the order they were added.
     */
    public List<SkuWrapper> getSkus() {

        String skuJson = sp.getString(KEY, null);
        if (skuJson == null) {
            return new ArrayList<>();
        } else {
            cart = new Gson().fromJson(skuJson, new TypeToken<HashMap<String, SkuWrapper>>() {
            }.getType());

            List<SkuWrapper> skuList = new ArrayList<>();
            for (String key : cart.keySet()) {
                skuList.add(cart.get(key));
            }

            return skuList;
        }
    }

    public String getCartId() {
        return CartUtils.getId(context);
    }

    /**
     * True when nothing is stored or every entry is flagged removed. Each getSkus call reads and
     * parses the stored JSON again.
     */
    public boolean isEmpty()
    {
        for (int i = 0; i < getSkus().size() ; i++)
        {
            if (!getSkus().get(i).isRemoved()){
                return false;
            }
        }

        return true;
    }

    /**
     * Count comes from CartUtils, not from the JSON SKU map kept here.
     */
    public int getCount() {
        return CartUtils.getQuantity(context);
    }

    @Deprecated
    public void clearCartQuantity() {
        CartUtils.clearCart(context);
    }

    /**
     * Save the {@link Cart}
     *
     * @param cart that you want to save
     */
    public void saveCart(Cart cart) {

        // A null cart or one with an empty id is ignored entirely.
        if (cart != null && !TextUtils.isEmpty(cart.getId())) {
            // Records this cart's id as the selected cart of the current client before the cart is
            // stored.
            CartsManager.INSTANCE.setSelectedCartId(context, CartsManager.INSTANCE.getCURRENT_CLIENT(), cart.getId());

            // Reads the count before saving so the badge event fires only when the save changed
            // it.
            int lastQty = CartUtils.getQuantity(context);
            CartUtils.save(context, cart);

            if (CartUtils.getQuantity(context) != lastQty) {
                new CartBadgeNotify().post();
            }
        }
    }

    /**
     * Fetch the {@link Cart}
     *
     * @return {@link Cart}
     */
    public Cart getCart() {
        return CartUtils.get(context);
    }

    /**
     * Clear the {@link Cart} object
     */
    public void clearCart() {
        CartUtils.clearCart(context);
    }

    /**
     * Clear the CartID
     */
    @Deprecated
    public void clearCartId() {
        CartUtils.clearCartId(context);
    }
}
