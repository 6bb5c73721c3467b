/*
 * Lists order summaries one row at a time. Each row shows the order id in the title, the status in
 * colour, the date, and the price formatted as currency. A tap on a row passes that order to the
 * context, which must implement OrdersListListener. The backing list can be replaced, appended to,
 * or cleared; appending notifies only the inserted range so the existing rows stay in place.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.OrderListItem;

import java.util.ArrayList;
import java.util.List;

public class OrdersListAdapter extends RecyclerView.Adapter<OrdersListAdapter.Holder> {
    private Context context;
    /**
     * Starts as an empty list, so addOrders and clearOrders work before setOrders is ever called.
     */
    private List<OrderListItem> orders = new ArrayList<>();
    private OrdersListListener listener;

    public OrdersListAdapter(Context context) {
        // The constructor throws ClassCastException if the context does not implement
        // OrdersListListener.
        this.listener = (OrdersListListener) context;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        // Bound rows are never put into the recycle pool.
        holder.setIsRecyclable(false);

        // The final local lets the click listener report the item that was bound at this position.
        final OrderListItem order = orders.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(order);
            }
        });

        holder.title.setText(context.getResources().getString(R.string.orders_title_id, order.getId()));

        // Cores de acordo com o Status
        if (order.getStatus() != null) {
            holder.status.setText(order.getStatus());
            if (order.getStatus() != null && !order.getStatus().equalsIgnoreCase("cancelado")) {
                holder.status.setTextColor(context.getResources().getColor(R.color.highlight_text));
            } else {
                holder.status.setTextColor(context.getResources().getColor(R.color.red_alert));
            }
        }

        holder.date.setText(order.getDate());
        // The price is formatted through the shared currency helper, using the context.
        holder.total.setText(Methods.floatToStringCurrency(context, order.getPrice()));
    }


    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    public List<OrderListItem> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderListItem> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * The old size is read before addAll so the notified range starts at the old end: 10 existing
     * orders plus 5 new ones give notifyItemRangeInserted(10, 5).
     */
    public void addOrders(List<OrderListItem> orders) {
        int itemCount = this.orders.size();
        this.orders.addAll(orders);
        notifyItemRangeInserted(itemCount, orders.size());
    }

    /**
     * After setOrders, this list is the caller's own list, so clearing or appending here changes
     * that list too.
     */
    public void clearOrders() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView status;
        private TextView date;
        private TextView total;
        private TextView details;
        private TextView title;
        private Button print_invoice;
        private LinearLayout secondProductLayout;


        public Holder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.orders_list_row_title);
            status = (TextView) itemView.findViewById(R.id.orders_list_row_status);
            date = (TextView) itemView.findViewById(R.id.orders_list_row_date);
            total = (TextView) itemView.findViewById(R.id.orders_list_row_total);
            details = (TextView) itemView.findViewById(R.id.details_btn);
        }
    }


    public interface OrdersListListener {
        void printInvoice(OrderListItem item);

        void onItemClick(OrderListItem item);
        void trackCodeButton(OrderListItem item);
    }
}
