/*
 * Binds one card per seller package in a checkout summary, where each FreightBySeller entry
 * becomes one row. onBindViewHolder fills the row in one pass: a pluralized title from the item
 * count and seller name, a preview of the first cart item, a "see all" link or an alternative
 * view, the selected freight's delivery text, the summed price and a divider. The "see all" link
 * asks the IntentForResumeProductsActivity callback for an Intent, adds the seller name and the
 * seller's items as JSON, and starts it with the stored context.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckoutResumeProductsByPackageAdapter extends RecyclerView.Adapter<CheckoutResumeProductsByPackageAdapter.Holder> {
    
    /**
     * Used to inflate rows, resolve strings and plurals, and start the "see all" activity.
     */
    private Context                          context;
    /**
     * Backing data, with one row per entry; a null list shows no rows.
     */
    private List<FreightBySeller>            sellers;
    /**
     * Cart being checked out, searched only by findCartItemBySkuId.
     */
    private Cart                             cart;
    /**
     * Supplies the Intent that the "see all" link fills with extras and starts.
     */
    private IntentForResumeProductsActivity resumeProductsActivity;
    
    /**
     * Creates the adapter
     *
     * @param context the {@link Context} to inflate the views
     * @param cart the {@link Cart} being checked out
     * @param sellers the {@link FreightBySeller} list containing all sellers
     */
    public CheckoutResumeProductsByPackageAdapter(final Context context, final Cart cart,
                                                  final List<FreightBySeller> sellers,
                                                  final IntentForResumeProductsActivity resumeProductsActivity) {
        this.context = context;
        this.sellers = sellers;
        this.cart = cart;
        this.resumeProductsActivity = resumeProductsActivity;
    }
    
    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(context).
                inflate(R.layout.adapter_checkout_resume_products_by_package,
                        parent, false));
    }
    
    /**
     * Linear scan of the cart items that matches the SKU id exactly through compareTo; returns
     * null when no item matches.
     */
    private CartItem findCartItemBySkuId(final String skuId) {
        for (final CartItem item : cart.getItems()) {
            if (item.getSkuId().compareTo(skuId) == 0) {
                return item;
            }
        }
        
        return null;
    }
    
    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final FreightBySeller seller = sellers.get(position);
        
        // The item count picks the plural form, and the seller name fills the format argument.
        holder.title.setText(context.getResources().getQuantityString(
                R.plurals.label_products_of_X, seller.getCartItems().size(), seller.getSellerName()));
        
        // Only the first item of the package is previewed; with an empty item list the preview
        // views keep whatever they last showed.
        if (seller.getCartItems().size() >= 1) {
            holder.productTitle.setText(seller.getCartItems().get(0).getName());
            
            // Cancels any pending load for this recycled ImageView before resetting the
            // placeholder, so an older row's image cannot land here later.
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageResource(R.drawable.placeholder);
            
            if (seller.getCartItems().get(0).getImage() != null) {
                // ImageTag is a URL template, and ImageTag wins over imageUrl when both are set;
                // "...#width#x#height#..." becomes "...512x512...".
                if (!TextUtils.isEmpty(seller.getCartItems().get(0).getImage().ImageTag)) {
                    Picasso.with(context).
                            load(seller.getCartItems().get(0).getImage().ImageTag.replaceAll("#width#", "512").
                                    replaceAll("#height#", "512")).
                            placeholder(R.drawable.placeholder).
                            into(holder.productImage);
                } else if (!TextUtils.isEmpty(seller.getCartItems().get(0).getImage().imageUrl)) {
                    Picasso.with(context).load(seller.getCartItems().get(0).getImage().imageUrl).
                            placeholder(R.drawable.placeholder).
                            into(holder.productImage);
                }
            }
            
            // A quantity of exactly 1 hides the label, and any other value shows it through the
            // plural resource, e.g. 3 gives the form for "3".
            if (seller.getCartItems().get(0).getQuantity() == 1) {
                holder.productQuantity.setVisibility(View.GONE);
            } else {
                holder.productQuantity.setVisibility(View.VISIBLE);
                holder.productQuantity.setText(context.getResources().getQuantityString(
                        R.plurals.orders_product_quantity, seller.getCartItems().get(0).getQuantity(),
                        seller.getCartItems().get(0).getQuantity()));
            }
        }
        
        // Zero or one item shows the alternative view and hides the link, so no click listener is
        // set on this path.
        if (seller.getCartItems().size() <= 1) {
            holder.moreProducts.setVisibility(View.GONE);
            holder.noMoreProducts.setVisibility(View.VISIBLE);
        } else {
            holder.moreProducts.setVisibility(View.VISIBLE);
            holder.noMoreProducts.setVisibility(View.GONE);
            holder.moreProducts.setText(context.getString(R.string.label_see_all_n_products,
                                                          seller.getCartItems().size()));
            
            holder.moreProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = resumeProductsActivity.intentForResumeProductsActivity();
                    
                    // Extra keys the target activity reads: the seller name as the screen title
                    // and the items as a JSON string.
                    intent.putExtra("Scr3eNtit1e", seller.getSellerName());
                    
                    final Gson gson = new Gson();
                    
                    intent.putExtra("CartItems", gson.toJson(seller.getCartItems()));
                    context.startActivity(intent);
                }
            });
        }
        
        // Assumes the seller has a selected freight; its chosen delivery windows are passed along
        // for formatting.
        holder.deliveryDetails.
                setText(ContainerDeliveryFieldsHelper.formatFreightForFinal(context, seller.getSelectedFreight(),
                                                                            seller.getSelectedFreight().getSelectedDeliveryWindows()));
        
        // Adds getPrice() of each item as is, e.g. 10.0 + 5.5 gives 15.5, then formats it as
        // currency in the theme's price color.
        float price = 0.0F;
        
        for (final CartItem item : seller.getCartItems()) {
            price += item.getPrice();
        }
        
        holder.price.setText(Methods.floatToStringCurrency(context, price));
        holder.price.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor().
                getFormattedColor());
        
        // Hides the divider on the last row only, e.g. with 3 sellers it is hidden at position 2.
        if (position + 1 == getItemCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public int getItemCount() {
        return sellers == null ? 0 : sellers.size();
    }
    
    /**
     * Caches the row's views once per inflated layout so binding does no lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView  title;
        ImageView productImage;
        TextView  productTitle;
        TextView  productQuantity;
        TextView  price;
        TextView  moreProducts;
        View      divider;
        View noMoreProducts;
        TextView deliveryDetails;
        
        public Holder(final View v) {
            super(v);
            
            title = (TextView) v.findViewById(R.id.package_title);
            price = (TextView) v.findViewById(R.id.package_price);
            moreProducts = (TextView) v.findViewById(R.id.package_see_more_products);
            deliveryDetails = (TextView) v.findViewById(R.id.package_delivery_details);
            productTitle = (TextView) v.findViewById(R.id.package_product_title);
            productQuantity = (TextView) v.findViewById(R.id.package_product_quantity);
            productImage = (ImageView) v.findViewById(R.id.package_product_image);
            noMoreProducts = v.findViewById(R.id.package_when_no_more_products);
            divider = v.findViewById(R.id.package_divider);
        }
    }
    
    /**
     * Lets the host build the Intent for the full product list; the adapter adds extras to it and
     * starts it.
     */
    public interface IntentForResumeProductsActivity {
        Intent intentForResumeProductsActivity();
    }
}
