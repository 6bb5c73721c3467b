/*
 * Shows a short checkout summary of cart items: the first two items as rows and, when the cart has
 * three or more, a third row that opens the full product list. Row count and view type depend only
 * on position. The footer's click asks the IntentForResumeProductsActivity callback for an Intent,
 * which the adapter's context then starts.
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
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckoutResumeProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int T_NORMAL = 0;
    protected static final int T_FOOTER = 1;

    private Context context;
    /**
     * Kept as given rather than copied, so later changes to the list are read by the next count
     * and bind.
     */
    protected List<CartItem> items;
    private IntentForResumeProductsActivity resumeProductsActivity;


    public CheckoutResumeProductsAdapter(Context context, List<CartItem> items, IntentForResumeProductsActivity resumeProductsActivity) {
        this.context = context;
        this.items = items;
        this.resumeProductsActivity = resumeProductsActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than T_FOOTER gets a product row.
        return viewType != T_FOOTER ? new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_checkout_product_row, parent, false)) : new Footer(LayoutInflater.from(context).inflate(R.layout.adapter_checkout_product_more_button, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            _onBindViewHolder((Holder) holder, position);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResumeProductsActivity();
                }
            });
        }
    }

    protected void openResumeProductsActivity() {
        // The callback builds the Intent, and the adapter only launches it with its own context.
        Intent intent = resumeProductsActivity.intentForResumeProductsActivity();
        context.startActivity(intent);
    }

    private void _onBindViewHolder(Holder holder, int position) {
        CartItem item = items.get(position);
        holder.description.setText(item.getName());
        holder.quantity.setText(this.context.getResources().getQuantityString(R.plurals.orders_product_quantity, item.getQuantity(), item.getQuantity()));
        holder.value.setText(Methods.floatToStringCurrency(this.context, item.getPrice()));

        holder.value.setTextColor(StoreTheme.getInstance(this.context).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        // A warranty line appears only when the first offering is a warranty and at least one
        // bundle exists. The first bundle's price fills the label, which reads free when the price
        // is exactly 0.0f; a price of 29.9 is shown as currency instead.
        if (item.getOfferings() != null && item.getOfferings().size() > 0 && item.getOfferings().get(0).getType() == Offering.Type.Warranty && item.getBundles() != null && item.getBundles().size() > 0) {

            if (item.getBundles().get(0).getPrice() == 0.0f) {
                holder.offering.setText(context.getResources().getString(R.string.label_offering_in_checkout_resume, context.getResources().getString(R.string.label_free)));
            } else {
                holder.offering.setText(context.getResources().getString(R.string.label_offering_in_checkout_resume, Methods.floatToStringCurrency(this.context, item.getBundles().get(0).getPrice())));
            }
            holder.offering.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row the same height with or without a warranty
            // line.
            holder.offering.setVisibility(View.INVISIBLE);
        }

        // item.getImage() must not be null. With an empty URL, any pending load is cancelled and
        // the placeholder is shown.
        if (!TextUtils.isEmpty(item.getImage().imageUrl)) {
            Picasso.with(context).load(item.getImage().imageUrl).placeholder(R.drawable.placeholder).into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // At most three rows: 1 item gives 1 row, 2 items give 2, and 3 or more give 3, with the
        // third being the footer.
        return Math.min(3, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 is the footer. With exactly three items, the third item is not shown and the
        // footer takes its place.
        if (position > 1) {
            return T_FOOTER;
        }
        return T_NORMAL;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private TextView quantity;
        private TextView value;
        private TextView description;
        private TextView offering;
        private ImageView image;

        public Holder(View itemView) {
            super(itemView);
            quantity = (TextView) itemView.findViewById(R.id.product_row_quantity);
            value = (TextView) itemView.findViewById(R.id.product_row_price);
            description = (TextView) itemView.findViewById(R.id.order_row_description);
            offering = (TextView) itemView.findViewById(R.id.order_row_offering);
            image = (ImageView) itemView.findViewById(R.id.order_row_image);
        }
    }

    public class Footer extends RecyclerView.ViewHolder {

        public Footer(View itemView) {
            super(itemView);
        }
    }

    public interface IntentForResumeProductsActivity {
        Intent intentForResumeProductsActivity();
    }
}
