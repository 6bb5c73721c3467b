/*
 * Shows a read-only list of cart items, such as a checkout summary, in a RecyclerView.
 * onCreateViewHolder inflates the current row layout into a Holder, and onBindViewHolder fills in
 * the name, the plural quantity, the themed price, an optional bundle label and the image. The
 * gift flag given to the constructor is passed to every Holder, and each Holder then hides its
 * price view. setProducts swaps the whole list and redraws it. Two private helpers take a Cart and
 * return either its selected gift items or its non-gift items.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ResumeProductAdapter extends RecyclerView.Adapter<ResumeProductAdapter.Holder> {
    private List<CartItem> products;
    private boolean isGift = false;
    /**
     * Default row layout. onCreateViewHolder reads it, so a replacement only affects rows created
     * after setLayoutToInflate is called.
     */
    private int layoutToInflate = R.layout.adapter_checkout_product_row;
    private Context context;

    public ResumeProductAdapter(Context context, List<CartItem> products, boolean isGift) {
        this.context = context;
        this.isGift = isGift;
        this.products = products;
    }

    public void setLayoutToInflate(int layout) {
        this.layoutToInflate = layout;
    }

    @Override
    public ResumeProductAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutToInflate, parent, false);
        return new Holder(v, parent, isGift);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView will not hand this row's views to
        // another position.
        holder.setIsRecyclable(false);
        final CartItem product = products.get(position);
        holder.description.setText(product.getName());
        // The quantity both picks the plural form and fills the placeholder; for example, 3
        // selects the form for 3 and prints 3.
        holder.quantity.setText(context.getResources().getQuantityString(R.plurals.orders_product_quantity, product.getQuantity(), product.getQuantity()));
        holder.value.setText(Methods.floatToStringCurrency(context, product.getPrice()));
        holder.value.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor().getFormattedColor());
        // Offering type 1 with a bundle: show the bundle price (or "free") in the resume
        if (product.getOfferings() != null && product.getOfferings().size() > 0 && product.getOfferings().get(0).getType() == Offering.Type.Warranty && product.getBundles() != null && product.getBundles().size() > 0) {
            // Only the first bundle's price is shown. A price of exactly 0 prints the free label
            // instead of a zero currency value.
            if (product.getBundles().get(0).getPrice() == 0) {
                holder.offering.setText(context.getResources().getString(R.string.label_offering_in_checkout_resume, context.getResources().getString(R.string.label_free)));
            } else {
                holder.offering.setText(context.getResources().getString(R.string.label_offering_in_checkout_resume, Methods.floatToStringCurrency(context, product.getBundles().get(0).getPrice())));
            }

            holder.offering.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space in the row layout.
            holder.offering.setVisibility(View.INVISIBLE);
        }

        // With an empty URL, any pending load is cancelled and the placeholder is shown.
        if(!TextUtils.isEmpty(product.getImage().imageUrl)){
            Picasso.with(context).load(product.getImage().imageUrl).placeholder(R.drawable.placeholder).into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView quantity;
        private TextView value;
        private TextView offering;
        private ImageView image;
        private ViewGroup parent;

        public Holder(View itemView, ViewGroup parent, boolean isGift) {
            super(itemView);

            this.quantity = itemView.findViewById(R.id.product_row_quantity);
            this.value = itemView.findViewById(R.id.product_row_price);
            this.description = itemView.findViewById(R.id.order_row_description);
            this.offering = itemView.findViewById(R.id.order_row_offering);

            image = itemView.findViewById(R.id.order_row_image);

            this.parent = parent;

            // GONE takes the price view out of the layout, so gift rows show no value at all.
            if (isGift) {
                this.value.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return products != null ? products.size() : 0;
    }

    public List<CartItem> getProducts() {
        return products;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setProducts(List<CartItem> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Walks every gift offer and collects its available items flagged as selected, in offer order.
     * An item listed under two offers is added twice.
     */
    private List<CartItem> getGiftsSelecteds (Cart cart) {
        List<CartItem> cartItems = new ArrayList<>();

        for (Gift giftAvailable: cart.getGifts()) {
            for (CartItem giftItem: giftAvailable.getAvailableItems()) {
                if (giftItem.isSelected()) {
                    cartItems.add(giftItem);
                }
            }
        }

        return cartItems;
    }

    /**
     * Keeps the cart's items in their order, leaving out those flagged as gifts.
     */
    private List<CartItem> getCartItems (Cart cart) {
        List<CartItem> cartItems = new ArrayList<>();

        for (CartItem cartItem: cart.getItems()) {
            if (!cartItem.isGift()) {
                cartItems.add(cartItem);
            }
        }

        return cartItems;
    }
}
