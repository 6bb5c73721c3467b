/*
 * Binds product ratings into a RecyclerView in one of two modes, chosen by the type argument. One
 * mode is a preview of the first two ratings, followed by a "see all" footer row when the full
 * list holds more than two. The other is the full list with no footer. Each bound row and the
 * footer post a task that reads the row's height, stores it by position and hands the sum of the
 * stored heights to the listener, so the host can size the list to its rows. The add, insert,
 * remove, clear and addAll methods change the shown list and send the matching change notice.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatingComment;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ProductRatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for the constructor's type argument: ProductRatingPreview shows at most two rows plus
     * an optional footer, and any other value shows the whole list.
     */
    public static final int ProductRatingAll = 1;
    public static final int ProductRatingPreview = 0;
    /**
     * View-type codes returned by getItemViewType; they share numbers with the type constants
     * above but are a separate set.
     */
    private static final int OTHER = 0;
    private static final int FOOTER = 1;
    /**
     * Rows being shown. In preview mode this is a new list of up to two entries; otherwise it is
     * the very list passed in, so add, remove and clear also change the caller's list and
     * allProductRatings.
     */
    private List<ProductRating> productRatings;
    /**
     * Full list as passed to the constructor; the footer hands it to the listener and its size
     * decides whether the footer exists.
     */
    private List<ProductRating> allProductRatings;
    private Context context;
    private ProductRatingAdapterListener listener;
    private int type = 0;
    /**
     * Static, so one value is shared by every adapter instance; set through setPage.
     */
    public static int PAGE = 0;
    /**
     * Sum of the latest measured height of each current row, reported through the listener.
     */
    private int totalHeight = 0;
    /**
     * Last height read for each adapter position, footer included; binding a position again
     * overwrites its entry.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();

    public ProductRatingAdapter(final Context context,
                                final ProductRatingAdapterListener listener,
                                final List<ProductRating> itemsPreview,
                                int type) {

        this.context = context;
        this.allProductRatings = itemsPreview;
        this.listener = listener;
        this.productRatings = new ArrayList<>();
        this.type = type;
        if (this.type == ProductRatingPreview) {
            // Null entries at index 0 or 1 are skipped, so a null first entry lets the second take
            // position 0.
            if (itemsPreview != null && itemsPreview.size() > 0 && itemsPreview.get(0) != null) {
                this.productRatings.add(itemsPreview.get(0));
            }
            if (itemsPreview != null && itemsPreview.size() > 1 && itemsPreview.get(1) != null) {
                this.productRatings.add(itemsPreview.get(1));
            }
        } else {
            this.productRatings = itemsPreview;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v;
        if (viewType == FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_rating_footer, parent, false);
            return new Footer(v);
        } else if (viewType == OTHER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_rating, parent, false);
            return new Holder(v);
        } else {
            throw new RuntimeException("Could not inflate layout");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder0, int position) {
        if (holder0 instanceof Holder) {
            showHolder((Holder) holder0, position);
        } else if (holder0 instanceof Footer) {
            showFooter((Footer) holder0, position);
        }
    }

    /**
     * Position must be below productRatings.size(); the footer position never reaches here because
     * getItemViewType routes it to showFooter.
     */
    protected void showHolder(final Holder holder, final int position) {

        final ProductRating productRating = this.productRatings.get(position);

        if (!TextUtils.isEmpty(productRating.getUsername())) {
            holder.name.setText(productRating.getUsername());
        } else {
            holder.name.setText("");
        }
        if (!TextUtils.isEmpty(productRating.getOpinion())) {
            holder.opinion.setVisibility(View.VISIBLE);
            holder.opinion.setText(productRating.getOpinion());
        } else {
            holder.opinion.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(productRating.getDate())) {
            holder.date.setText(Methods.formatDate(productRating.getDate()));
        } else {
            holder.date.setText("");
        }
        // A null or zero rating shows an empty bar; empty name and date show blank text.
        if (productRating.getRating() != null && productRating.getRating() != 0) {
            holder.ratingBar.setRating(productRating.getRating());
        } else {
            holder.ratingBar.setRating(0);
        }

        // Only the first comment of the list is shown, and it is cast to ProductRatingComment.
        if (productRating.getComment() != null && productRating.getComment().size() > 0) {
            holder.comment.setText(((ProductRatingComment) productRating.getComment().get(0)).getText());
            holder.comment.setVisibility(View.VISIBLE);
        } else {
            holder.comment.setVisibility(View.GONE);
        }

        // Disabled so the bar only displays the stored rating.
        holder.ratingBar.setEnabled(false);
        // Posted so the height is read later on the UI thread instead of during bind, when the
        // newly bound row has not been measured yet.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int height = holder.itemView.getHeight();
                totalHeight = recordHeight(position, height);
                listener.updateRecyclerViewSize(totalHeight);
            }
        });
    }

    private void showFooter(final Footer holder, final int position) {

        // The footer's click sends the full list, not the two-row preview.
        holder.showAllProductRatings.setText(context.getString(R.string.see_all_avaliations));
        holder.showAllProductRatings.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                listener.seeAllProductRatings(allProductRatings);
            }
        });

        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int height = holder.itemView.getHeight();
                totalHeight = recordHeight(position, height);
                listener.updateRecyclerViewSizeFooter(totalHeight);
            }
        });

    }

    /**
     * Stores the height, then sums only entries whose position is below the current item count.
     * Example: rows 0 and 1 at 120 and 150 and footer 2 at 60 give 330; if the count then drops to
     * 2, the stale entry at 2 is skipped and the sum is 270.
     */
    private int recordHeight(int position, int height) {
        rowHeights.put(position, height);
        int sum = 0;
        for (int i = 0; i < rowHeights.size(); i++) {
            if (rowHeights.keyAt(i) < getItemCount()) {
                sum += rowHeights.valueAt(i);
            }
        }
        return sum;
    }

    /**
     * Only reachable in preview mode, since getItemCount counts one position past the list only
     * there.
     */
    private boolean isPositionFooter(int position) {
        return position == productRatings.size();
    }

    @Override
    public int getItemCount() {
        // Example: a full list of 5 in preview mode gives 2 rows plus the footer, so 3 items; a
        // full list of 2 gives 2 items and no footer.
        if (this.type == ProductRatingPreview && this.allProductRatings != null && this.allProductRatings.size() > 2) {
            return productRatings.size() + 1;
        } else {
            return productRatings.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? FOOTER : OTHER;
    }

    /**
     * Writes the shared static PAGE, affecting every instance.
     */
    public static void setPage(int PAGE) {
        ProductRatingAdapter.PAGE = PAGE;
    }

    /**
     * Appends after the last rating; in preview mode the footer moves down one position.
     */
    public void add(ProductRating r) {
        insert(r, productRatings.size());
    }

    /**
     * Position must be from 0 to the list size, or List.add throws IndexOutOfBoundsException;
     * allProductRatings is untouched in preview mode.
     */
    public void insert(ProductRating r, int position) {
        productRatings.add(position, r);
        notifyItemInserted(position);
    }

    /**
     * Position must be a rating position below the list size, never the footer.
     */
    public void remove(int position) {
        productRatings.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Size is taken before clearing so the removed range covers every former row; a preview footer
     * stays if the full list still holds more than two.
     */
    public void clear() {
        int size = productRatings.size();
        productRatings.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Appends at the end and then rebinds everything rather than notifying only the inserted
     * range.
     */
    public void addAll(List<ProductRating> items) {
        int positionStart = productRatings.size();
        productRatings.addAll(positionStart, items);
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView opinion;
        private TextView date;
        private TextView comment;
        private SimpleRatingBar ratingBar;

        public Holder(final View v) {

            super(v);

            name = (TextView) v.findViewById(R.id.adapter_product_rating_name);
            opinion = (TextView) v.findViewById(R.id.adapter_product_rating_opinion);
            date = (TextView) v.findViewById(R.id.adapter_product_rating_date);
            comment = (TextView) v.findViewById(R.id.adapter_product_rating_comment);
            ratingBar = (SimpleRatingBar) v.findViewById(R.id.adapter_product_rating_bar);

        }

    }

    public class Footer extends RecyclerView.ViewHolder {

        private Button showAllProductRatings;

        public Footer(final View v) {

            super(v);

            showAllProductRatings = (Button) v.findViewById(R.id.product_rating_footer_show_all);
        }
    }

    /**
     * The host receives the full list on "see all" and a new total height after each row or the
     * footer is measured.
     */
    public interface ProductRatingAdapterListener {
        void seeAllProductRatings(List<ProductRating> allProductRatings);
        void updateRecyclerViewSize(int height);
        void updateRecyclerViewSizeFooter(int height);
    }
}
