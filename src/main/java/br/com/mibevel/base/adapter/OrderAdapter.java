/*
 * Shows one order as a list with a header row at position 0, followed by one row per product in
 * the order. The header shows status, date, total, address and, under some conditions, a
 * print-invoice button. getItemViewType picks the row type by position, and product rows read the
 * products list at position - 1. The constructor casts the context to OrderListener, and the
 * header button forwards its clicks to that listener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;

import java.util.List;

/**
 * Adapter for orders on detail.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 is always HEADER and every other position is OTHER, as decided by
     * isPositionHeader.
     */
    private static final int HEADER = 0;
    private static final int OTHER = 1;
    private Context context;
    private Order order;
    private OrderListener listener;
    private List<Product> orderProducts;

    /**
     * The context must implement OrderListener or the cast throws ClassCastException. The order
     * must be non-null because getProducts is called on it here and its fields are read again when
     * the header is bound.
     */
    public OrderAdapter(Context context, Order order) {
        this.context = context;
        this.order = order;
        this.orderProducts = order.getProducts();
        listener = (OrderListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_header, parent, false);
            return new Header(view);
        } else if (viewType == OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_row, parent, false);
            return new Holder(view);
        }

        // Reached only for a view type other than HEADER or OTHER, and getItemViewType returns
        // only those two.
        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Bound holders are kept out of the recycle pool, so one binding's views are not reused
        // for another position.
        viewHolder.setIsRecyclable(false);

        if (viewHolder instanceof Holder) {
            // The header takes position 0, so product rows are shifted back by one: adapter
            // position 3 shows product index 2.
            showProducts((Holder) viewHolder, position - 1);
        } else if (viewHolder instanceof Header) {
            showHeader((Header) viewHolder);
        }
    }

    private void showProducts(Holder holder, int position) {

        // When the list is null, getItemCount is 1 and no product row is ever bound, so this never
        // reads a null list.
        Product product = orderProducts.get(position);
        holder.description.setText(product.getName());

        // Show the quantity with appropriate plural or singular
        holder.quantity.setText(context.getResources().getQuantityString(
                R.plurals.orders_product_quantity, product.quantity, product.quantity));
    }

    private void showHeader(Header holder) {
        // Cores de acordo com o Status
        holder.status.setText(order.getStatus());
        // The status is drawn in the highlight colour unless it is null or equals "cancelar"
        // ignoring case; in those two cases it is red.
        if (order.getStatus() != null && !order.getStatus().equalsIgnoreCase("cancelar")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.highlight_text));
        } else {
            holder.status.setTextColor(context.getResources().getColor(R.color.red_alert));
        }

        holder.date.setText(order.getCreateDate());
        holder.total.setText(Methods.floatToStringCurrency(context, order.getTotal()));
        // The order's address must be non-null here.
        holder.addressDescription.setText(order.getAddress().getStringAddress());

        // The invoice button and its divider show only when all of these hold: the status is
        // present and not "cancelar", there is exactly one payment data entry, and the URL is
        // non-empty. Otherwise both are hidden.
        if (order.getStatus() != null &&
                !order.getStatus().equalsIgnoreCase("cancelar") &&
                order.getPaymentData() != null &&
                order.getPaymentData().size() == 1 &&
                !TextUtils.isEmpty(order.getUrl())) {

            holder.print_invoice.setVisibility(View.VISIBLE);
            holder.divisor.setVisibility(View.VISIBLE);

        } else {
            holder.print_invoice.setVisibility(View.GONE);
            holder.divisor.setVisibility(View.GONE);
        }

        // This rule can only turn the button on. For example, a status of "Aguardando Pagamento"
        // with two payment entries and a URL is hidden by the block above, then shown again here.
        if (!TextUtils.isEmpty(order.getUrl()) && "Aguardando Pagamento".equalsIgnoreCase(order.getStatus())) {
            holder.print_invoice.setVisibility(View.VISIBLE);
            holder.divisor.setVisibility(View.VISIBLE);
        }

        // The listener receives no order data, so the implementing context must already know which
        // invoice to print.
        holder.print_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.printInvoice();
            }
        });

    }


    @Override
    public int getItemCount() {
        // One extra slot holds the header: 3 products give 4 items, and a null list gives just the
        // header.
        return orderProducts != null ? orderProducts.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return HEADER;
        }
        return OTHER;
    }

    public List<Product> getProducts() {
        return orderProducts;
    }

    /**
     * This replaces the list reference and redraws everything; the header stays at position 0.
     */
    public void setProducts(List<Product> orderProducts) {
        this.orderProducts = orderProducts;
        notifyDataSetChanged();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView quantity;
        private TextView description;

        public Holder(View itemView) {
            super(itemView);

            quantity = (TextView) itemView.findViewById(R.id.order_row_quantity);
            description = (TextView) itemView.findViewById(R.id.order_row_description);
        }
    }


    /**
     * Its fields are looked up once per inflated header layout.
     */
    public class Header extends RecyclerView.ViewHolder {

        private TextView status;
        private TextView date;
        private TextView total;
        private TextView addressDescription;
        private TextView addressTitle;
        private View paymentBankDepositBlock;
        private TextView paymentBankDepositDescription;
        private Button print_invoice;
        private View divisor;

        public Header(View itemView) {

            super(itemView);

            status = (TextView) itemView.findViewById(R.id.order_header_status);
            date = (TextView) itemView.findViewById(R.id.order_header_date);
            total = (TextView) itemView.findViewById(R.id.order_header_total);
            addressDescription = (TextView) itemView.findViewById(R.id.order_row_address_description);

            print_invoice = (Button) itemView.findViewById(R.id.print_invoice);

            divisor = itemView.findViewById(R.id.divisor2);

            paymentBankDepositBlock = itemView.findViewById(R.id.order_payment_by_bank_deposit);
            paymentBankDepositDescription = (TextView) itemView.findViewById(R.id.order_payment_by_bank_deposit_detail);
        }
    }

    /**
     * The constructor requires the context to implement this.
     */
    public interface OrderListener {

        void printInvoice();
    }
}
