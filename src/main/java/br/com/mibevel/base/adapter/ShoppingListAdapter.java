/*
 * Drives an editable shopping list. Each row shows a product with a selection checkbox, quantity
 * controls, a remove button, an image, and a price taken from the first SKU and seller with a
 * positive price. Selection flags live on the Product objects, and quantity or checkbox changes
 * are reported through the ShoppingListListener the constructor takes from the Context. In Client
 * mode, quantity edits are also gathered into changeProducts and sent in one changeQuantity call
 * after 500 ms with no further edit. Store mode skips that and hides the remove button.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.Holder> {
    /**
     * changeProducts holds products whose quantity changed but has not yet been sent; the timer
     * empties it.
     */
    private List<Product> products, changeProducts;
    private CartManager cartManager;
    private Context context;
    private Handler handler;
    private Runnable runnable;
    private ShoppingListEnum type;
    private ShoppingListListener listener;

    public ShoppingListAdapter(Context context, ShoppingListEnum type) {
        this.context = context;
        // The Context must implement ShoppingListListener, or this cast throws ClassCastException
        // while the adapter is built.
        this.listener = (ShoppingListListener) context;
        this.products = new ArrayList<>();
        this.changeProducts = new ArrayList<>();
        // Supplies the cart id stamped onto items built in getSelectedCartItens.
        this.cartManager = new CartManager(context);
        this.type = type;

        createTimers();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_shoplist, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.setIsRecyclable(false);
        final Product product = products.get(position);

        holder.name.setText(product.getName());
        holder.quantity.setText(String.format(context.getResources().getConfiguration().locale, "%d", product.getQuantity()));
        // The checkbox state is set before this bind attaches its listener.
        holder.check.setChecked(product.isSelected);

        holder.lessQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read back from the text view, not the model, and the view held in
                // lessQuantity raises it by one.
                int quantity = ((Integer.parseInt(holder.quantity.getText().toString()) + 1));
                updateQuantityProduct(quantity, position, holder);
            }
        });

        holder.moreQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The moreQuantity view lowers the count but never below 1: 3 becomes 2, while 1
                // stays 1 and is still sent as an update.
                int quantity = Integer.parseInt(holder.quantity.getText().toString());

                if(quantity > 1){
                    quantity -= 1;
                }

                updateQuantityProduct(quantity, position, holder);
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single product is wrapped in a list because the listener takes a list.
                List<Product> products = new ArrayList<>();
                products.add(product);

                listener.deleteProduct(products);
            }
        });

        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // Updates the model flag, then reports whether every product is now selected.
                products.get(position).isSelected = isSelected;
                listener.allSelecteds(isAllSelecteds());
            }
        });

        // getSkuAvailability reads get(0) first, so every product needs at least one SKU.
        Sku sku = getSkuAvailability(product);
        Seller seller = getSellerAvailability(sku);

        // A SKU without images loads none and keeps the placeholder.
        Picasso.with(context).load(sku.images.isEmpty() ? null : sku.images.get(0).imageUrl).placeholder(R.drawable.placeholder).into(holder.image);

        // The price shows only when the product is available and some seller has a nonzero price.
        // Without such a seller, getSellerAvailability returns a price of 0, so the row shows the
        // out-of-stock text.
        if(product.available && seller.price != 0) {
            holder.value.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor().getFormattedColor());
            holder.value.setText(Methods.floatToStringCurrency(context, seller.price));
        } else {
            holder.value.setTextColor(context.getResources().getColor(R.color.text_default));
            holder.value.setText(R.string.error_product_out_of_stock);
        }
    }

    /**
     * Stores the new quantity, updates the text, marks the product selected since editing it
     * selects it, and redraws all rows.
     */
    private void updateQuantityProduct(int quantity, int position, final Holder holder) {
        products.get(position).setQuantity(quantity);

        holder.quantity.setText(String.format(context.getResources().getConfiguration().locale, "%d", quantity));

        products.get(position).isSelected = true;
        listener.allSelecteds(isAllSelecteds());

        notifyDataSetChanged();

        // Chamar o servidor apenas no cliente
        if (type == ShoppingListEnum.Store) return;

        // Debounce: each edit cancels the pending send and schedules a new one. For example, taps
        // 200 ms apart produce a single changeQuantity call 500 ms after the last tap, with each
        // product listed once.
        changeProduct(products.get(position));
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private CheckBox check;
        private TextView name;
        private TextView quantity;
        private TextView value;
        private ImageView image;
        private Button remove;
        private ImageView lessQuantity;
        private ImageView moreQuantity;

        public Holder(View itemView) {
            super(itemView);

            this.check = itemView.findViewById(R.id.adapter_user_shoplist_check);
            this.image = itemView.findViewById(R.id.adapter_user_shoplist_image);
            this.name = itemView.findViewById(R.id.adapter_user_shoplist_name);
            this.value = itemView.findViewById(R.id.adapter_user_shoplist_value);
            this.quantity = itemView.findViewById(R.id.adapter_user_shoplist_quantity);
            this.remove = itemView.findViewById(R.id.user_shoplist_remove);
            // moreQuantity is bound to the less_quantity id and lessQuantity to the more_quantity
            // id; the click handlers in onBindViewHolder follow these field names.
            this.moreQuantity = itemView.findViewById(R.id.adapter_user_shoplist_less_quantity);
            this.lessQuantity = itemView.findViewById(R.id.adapter_user_shoplist_more_quantity);

            // Holder is a non-static inner class so it can read the adapter's type.
            if (type == ShoppingListEnum.Store) {
                remove.setVisibility(View.GONE);
            }
        }
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        // Unsent quantity changes are dropped. A send still pending will deliver this new, empty
        // list when it fires.
        this.changeProducts = new ArrayList<>();
        this.products = products;

        notifyDataSetChanged();
    }

    /**
     * Sets every flag and redraws without calling the listener.
     */
    public void selectAllProducts(boolean isSelected) {
        for(int i = 0; i < products.size(); i++){
            products.get(i).isSelected = isSelected;
        }

        notifyDataSetChanged();
    }

    public List<CartItem> getSelectedCartItens() {
        List<CartItem> cartItems = new ArrayList<>();

        for(Product product : products ) {
            if (product.isSelected) {
                CartItem cartItem = new CartItem();
                cartItem.setQuantity(product.getQuantity());
                // Each item gets the cart id, the first priced SKU, a fixed seller id of 1, and
                // the product id.
                cartItem.setCartId(cartManager.getCartId());

                Sku sku = getSkuAvailability(product);
                cartItem.setSkuId(sku.getId());
                cartItem.setSellerId("1");
                cartItem.setId(product.getId());

                cartItems.add(cartItem);
            }
        }

        return cartItems;
    }

    public List<Product> getSelectedProducts() {
        List<Product> selectedProducts = new ArrayList<>();

        for(Product product : products ) {
            if (product.isSelected) {
                selectedProducts.add(product);
            }
        }

        return selectedProducts;
    }

    /**
     * Returns the first SKU that has a seller priced above 0, or the first SKU when none does. An
     * empty SKU list makes get(0) throw.
     */
    private Sku getSkuAvailability(Product product) {
        Sku selectedSku = product.getSkus().get(0);

        List<Sku> skus = product.getSkus();

        for(int i = 0; i < skus.size(); i++) {
            List<Seller> sellers = skus.get(i).getSellers();

            for(int j = 0; sellers != null && j < sellers.size(); j++) {
                Seller seller = sellers.get(j);

                if(seller.price > 0) {
                    return skus.get(i);
                }
            }
        }

        return selectedSku;
    }

    private Seller getSellerAvailability(Sku sku) {
        // When no seller qualifies, a new Seller with price 0 is returned, so callers check the
        // price rather than null.
        Seller unavailableSeller = new Seller();
        unavailableSeller.price = 0;

        if(sku.getSellers() == null) {
            return unavailableSeller;
        }

        List<Seller> sellers = sku.getSellers();

        for(int i = 0; i < sellers.size(); i++) {
            Seller seller = sellers.get(i);

            if(seller.price > 0) {
                return seller;
            }
        }

        return unavailableSeller;
    }

    private void createTimers() {
        handler = new Handler();
        // The Handler is tied to the looper of the thread that builds the adapter, and the
        // runnable runs on that thread.
        runnable = new Runnable() {
            @Override
            public void run() {
                listener.changeQuantity(changeProducts);
                // A new list replaces the sent one, so later edits do not change what the listener
                // received.
                changeProducts = new ArrayList<>();
            }
        };
    }

    /**
     * Matches by getId(). For a product already listed, only its quantity is copied, so each
     * product has one entry.
     */
    private void changeProduct(Product product) {
        for(int i = 0 ; i < changeProducts.size(); i++) {
            if(changeProducts.get(i).getId() == product.getId()) {
                changeProducts.get(i).setQuantity(product.getQuantity());
                return;
            }
        }

        changeProducts.add(product);
    }

    /**
     * An empty list counts as all selected.
     */
    public boolean isAllSelecteds() {
        for(Product prod : products) {
            if (!prod.isSelected) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sums price times quantity over selected, available, priced products; for example, 10.5 × 2
     * plus 4 × 1 gives 25.0.
     */
    public float totalOfProducts() {
        float price = 0;

        for(int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            Sku sku = getSkuAvailability(product);
            Seller seller = getSellerAvailability(sku);

            if(product.isSelected && product.available && seller.price != 0) {
                price += (seller.price * product.getQuantity());
            }
        }

        return price;
    }

    public enum ShoppingListEnum {
        /**
         * Client sends quantity edits through the listener; Store hides the remove button and
         * skips sending.
         */
        Client,
        Store
    }

    public interface ShoppingListListener {
        void deleteProduct(List<Product> products);
        void allSelecteds(boolean allSelected);
        void changeQuantity(List<Product> products);
    }
}
