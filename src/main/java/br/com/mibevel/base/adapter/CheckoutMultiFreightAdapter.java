/*
 * Lists a cart split by seller, with one row per FreightBySeller that summarises its items and the
 * delivery chosen for that seller. Each row shows the first cart item, a link to a screen listing
 * all items when there are more, and a description built from the selected freight and, if that
 * freight has delivery windows, the selected window. Rows that have available freights are
 * clickable and report to the Listener so the host can choose a freight. Rows without any show an
 * error block whose button asks the Listener to remove the seller. setFreights replaces the list
 * and redraws every row.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.ResumeProductsActivity;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.provider.model.FreightBySeller;

import com.google.gson.Gson;

import java.util.List;

public class CheckoutMultiFreightAdapter extends RecyclerView.Adapter<CheckoutMultiFreightAdapter.Holder> {


    private Context context;
    private List<FreightBySeller> freights;
    private Listener listener;

    /**
     * The list is kept as given. getItemCount treats a null list as empty.
     */
    public CheckoutMultiFreightAdapter(Context context, List<FreightBySeller> freightBySellers, Listener listener) {
        this.context = context;
        this.freights = freightBySellers;
        this.listener = listener;
    }

    public void setFreights(List<FreightBySeller> freightBySellers) {
        this.freights = freightBySellers;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private TextView title;
        private TextView description;
        private TextView productName;
        private TextView productQuantity;
        private TextView moreProducts;
        private View divider;
        private View moreProductsDivider;

        private View deliveryNotAvailable;
        private MibevelButton deliveryNotAvailableButton;

        public Holder(View itemView, ViewGroup parent) {
            // Every child view is looked up once per holder, so binding never searches the layout
            // again.
            super(itemView);
            this.parent = parent;
            this.title = (TextView) itemView.findViewById(R.id.checkout_multifreight_title);
            this.productName = (TextView) itemView.findViewById(R.id.package_product_title);
            this.productQuantity = (TextView) itemView.findViewById(R.id.package_product_quantity);
            this.moreProducts = (TextView) itemView.findViewById(R.id.package_see_more_products);
            this.description = (TextView) itemView.findViewById(R.id.checkout_multifreight_description);
            this.divider = itemView.findViewById(R.id.checkout_multifreight_divider);
            this.moreProductsDivider = itemView.findViewById(R.id.package_more_products_divider);

            this.deliveryNotAvailable = itemView.findViewById(R.id.checkout_multifreight_error);
            this.deliveryNotAvailableButton = (MibevelButton) itemView.findViewById(R.id.checkout_multifreight_error_buton);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context. attachToRoot is false because RecyclerView attaches
        // the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_checkout_multi_freight, parent, false), parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FreightBySeller freight = this.freights.get(position);

        // Hides the separator on the last row only. With 3 sellers, that is the row at position 2.
        if(position+1 == freights.size()) {
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The plural form depends on the number of cart items, and the seller name fills the
        // placeholder.
        holder.title.setText(context.getResources()
        .getQuantityString(R.plurals.label_products_of_X, freight.getCartItems().size(), freight.getSellerName()));

        // Only the first item is shown by name. Its quantity label appears only above 1; a
        // quantity of 3 picks the plural text and inserts 3.
        if(freight.getCartItems().size() >= 1) {
            holder.productName.setText(freight.getCartItems().get(0).getName());
            if(freight.getCartItems().get(0).getQuantity() <= 1) {
                holder.productQuantity.setVisibility(View.GONE);
            }
            else{
                holder.productQuantity.setVisibility(View.VISIBLE);
                holder.productQuantity.setText(context.getResources().getQuantityString(R.plurals.orders_product_quantity, freight.getCartItems().get(0).getQuantity(), freight.getCartItems().get(0).getQuantity() ));
            }
        }
        // With one item or none, the see-all link and its divider are hidden. With 4 items, the
        // link text carries 4 and opens the summary screen.
        if(freight.getCartItems().size() <= 1){
            holder.moreProducts.setVisibility(View.GONE);
            holder.moreProductsDivider.setVisibility(View.GONE);
        }else{
            holder.moreProducts.setVisibility(View.VISIBLE);
            holder.moreProductsDivider.setVisibility(View.VISIBLE);
            holder.moreProducts.setText(context.getString(R.string.label_see_all_n_products, freight.getCartItems().size()));
            holder.moreProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ResumeProductsActivity.class);

                    // The seller name goes in as the screen title, and the items are serialised to
                    // JSON with Gson under the CartItems key.
                    it.putExtra("Scr3eNtit1e", freight.getSellerName());
                    it.putExtra("CartItems", new Gson().toJson(freight.getCartItems()));
                    context.startActivity(it);
                }
            });
        }


        // With no freight selected yet, the row prompts the user in the default text color. Once a
        // freight is selected, the text switches to the light color.
        if(freight.getSelectedFreight() == null){
            holder.description.setText(R.string.choose_delivery_type);
            holder.description.setTextColor(context.getResources().getColor(R.color.text_default));

        }else {
            holder.description.setTextColor(context.getResources().getColor(R.color.light_text));
            // A freight that has delivery windows needs one chosen before it can be formatted, and
            // until then the row asks for a date and time. A freight without windows is formatted
            // with a null window.
            if (freight.getSelectedFreight().getAvailableDeliveryWindows() != null && freight.getSelectedFreight().getAvailableDeliveryWindows().size() != 0) {
                if (freight.getSelectedFreight().getSelectedDeliveryWindows() != null) {
                    holder.description.setText(ContainerDeliveryFieldsHelper.formatFreightForFinal(context, freight.getSelectedFreight(), freight.getSelectedFreight().getSelectedDeliveryWindows()));
                } else {
                    holder.description.setText(context.getResources().getString(R.string.choose_delivery_date_and_time));
                }


            } else {
                holder.description.setText(ContainerDeliveryFieldsHelper.formatFreightForFinal(context, freight.getSelectedFreight(), null));
            }
        }

        // Whether the row is clickable depends on the seller having at least one available
        // freight. The else branch also removes the click listener, so a recycled row cannot keep
        // a handler from earlier binding.
        if(freight.getAvailableFreights() != null && freight.getAvailableFreights().size() > 0) {
            holder.description.setVisibility(View.VISIBLE);
            holder.deliveryNotAvailable.setVisibility(View.GONE);
            holder.deliveryNotAvailableButton.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click checks listener for null before calling it.
                    if (listener != null) {
                        listener.onClickMultiFreight(freight, freight.getSellerName());
                    }
                }
            });
            holder.itemView.setClickable(true);
        }else{
            holder.description.setVisibility(View.GONE);
            holder.deliveryNotAvailable.setVisibility(View.VISIBLE);
            holder.deliveryNotAvailableButton.setVisibility(View.VISIBLE);
            holder.deliveryNotAvailableButton.setColor(context.getResources().getColor(R.color.red_alert));
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            // The error button's handler is bound fresh each time, with the current row's seller.
            holder.deliveryNotAvailableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickRemoveSellerFromCart(freight);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.freights == null ? 0 : this.freights.size();
    }


    /**
     * onClickMultiFreight receives the seller name alongside the row so the host can label its
     * freight picker.
     */
    public static interface Listener{
        void onClickRemoveSellerFromCart(FreightBySeller freightBySeller);
        void onClickMultiFreight(FreightBySeller freightBySeller, String sellerName);
    }
}
