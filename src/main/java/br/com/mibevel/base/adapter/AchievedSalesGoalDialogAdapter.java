/*
 * Shows a table of sales goals in a RecyclerView, one row per map with the keys "name", "quota"
 * and "achieved". Position 0 is a bold header that shows its quota and achieved strings exactly as
 * given. Every later row parses those strings as floats and formats them through the order_total
 * string resource. Rows at odd positions get an alternate background, which gives the table a
 * striped look.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;

import java.util.HashMap;
import java.util.List;

public class AchievedSalesGoalDialogAdapter extends RecyclerView.Adapter<AchievedSalesGoalDialogAdapter.Holder> {

    /**
     * Default row layout. onCreateViewHolder reads this field each time it builds a holder, so
     * setLayoutToInflate only affects holders created after it is called.
     */
    private int layoutToInflate = R.layout.adapter_achieved_sales_row;
    private List<HashMap<String, String>> sales;
    private Context context;

    public AchievedSalesGoalDialogAdapter(Context context, List<HashMap<String, String>> sales) {
        this.context = context;
        this.sales = sales;
    }

    public void setLayoutToInflate(int layout) {
        this.layoutToInflate = layout;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutToInflate, parent, false);
        return new Holder(view, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Holders are never reused. Without this, a holder that was bolded as the header, or
        // tinted at an odd position, could keep that style when rebound to another row, because
        // neither style is reset below.
        holder.setIsRecyclable(false);

        final HashMap<String, String> sale = this.sales.get(position);
        Float quota = 0f, achieved = 0f;
        holder.name.setText(sale.get("name"));

        if (position == 0) {
            holder.quota.setText(sale.get("quota"));
            holder.achieved.setText(sale.get("achieved"));

            holder.name.setTypeface(null, Typeface.BOLD);
            holder.quota.setTypeface(null, Typeface.BOLD);
            holder.achieved.setTypeface(null, Typeface.BOLD);
        } else {
            // Rows after the header must hold numeric strings. A missing key gives null, and
            // Float.parseFloat throws on null or on non-numeric text, which fails the bind.
            quota = Float.parseFloat(sale.get("quota"));
            achieved = Float.parseFloat(sale.get("achieved"));

            holder.quota.setText(context.getString(R.string.order_total, quota));
            holder.achieved.setText(context.getString(R.string.order_total, achieved));
        }

        // For example, positions 1, 3 and 5 get the alternate color, while positions 0, 2 and 4
        // keep the layout's own background.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.dialog_background_item_pair));
        }
    }

    @Override
    public int getItemCount() {
        // With a null list this reports no rows, so onBindViewHolder is never called.
        return this.sales != null ? this.sales.size(): 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView name, quota, achieved;

        private ViewGroup parent;

        public Holder(View view, ViewGroup parent) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.sales_row_brand_name_text);
            this.quota = (TextView) view.findViewById(R.id.sales_row_quota_text);
            this.achieved = (TextView) view.findViewById(R.id.sales_row_achieved_text);

            this.parent = parent;
        }
    }
}
