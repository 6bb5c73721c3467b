/*
 * Shows product ratings as RecyclerView rows, either as a preview of at most the first two ratings
 * or as the full list, depending on the type passed to the constructor. In preview mode, a footer
 * row from a separate layout follows the rows when more than two ratings exist; getItemViewType
 * treats as the footer the position equal to the number of displayed ratings. Each rating row
 * fills name, opinion, date, stars and store reply depending on whether the rating has a rate
 * date. After layout, each row reports the summed height of all measured rows to the
 * RatingAdapterListener. Add, insert, remove, clear and addAll edit the displayed list and send
 * the matching change notification.
 */
package br.com.mibevel.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.RatingItem;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.formatter.DateFormatter;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: FOOTER for the trailing footer row, OTHER for rating rows.
     */
    private static final int FOOTER = 1;
    private static final int OTHER = 0;
    /**
     * Values for the constructor's type argument; any value other than ProductRatingPreview
     * behaves like the full list.
     */
    public static final int ProductRatingPreview = 0;
    public static final int ProductRatingAll = 1;
    private int type = 0;

    private Context context;
    private RatingAdapterListener listener;
    /**
     * allRatings is the list as passed in; ratings holds what is displayed.
     */
    private List<RatingItem> allRatings, ratings;
    /**
     * Static, so setPage changes the value for every instance.
     */
    public static int PAGE;
    private int totalHeight = 0;
    /**
     * Last known height for each adapter position, kept across binds.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();


    public RatingAdapter(Context context, RatingAdapterListener ratingAdapterListener, List<RatingItem> ratingList, int type) {
        this.context = context;
        this.allRatings = ratingList;
        this.listener = ratingAdapterListener;
        this.ratings = new ArrayList<>();
        this.type = type;

        if (type == ProductRatingPreview) {
            // Null entries among the first two are skipped, so the preview can hold zero, one or
            // two items.
            if (ratingList != null && ratingList.size() > 0 && ratingList.get(0) != null) {
                ratings.add(ratingList.get(0));
            }

            if (ratingList != null && ratingList.size() > 1 && ratingList.get(1) != null) {
                ratings.add(ratingList.get(1));
            }
        } else {
            // The caller's list itself is kept, so in this mode add, remove and clear also change
            // that list.
            ratings = ratingList;
        }
    }


    public static void setPage(int page) {
        PAGE = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        if (viewType == FOOTER) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.adapter_product_rating_footer, parent, false);
            return new Footer(v);
        } else if (viewType == OTHER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rating, parent, false);
            return new Holder(v);
        }
        // Only reached for a view type other than FOOTER or OTHER, which getItemViewType never
        // returns.
        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof Holder) {
            showHolder((Holder) holder, position);
        } else if (holder instanceof Footer) {
            showFooter((Footer) holder, position);
        }
    }

    /*Mapeamento dos campos da view*/
    @SuppressLint("SetTextI18n")
    protected void showHolder(final Holder holderListener, final int position) {
        final RatingItem ratingItem = ratings.get(position);
        // Read on every bind but applied only to a non-empty title, so an empty title keeps
        // whatever color the recycled view had.
        int color = StoreTheme.getInstance(context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor();

        /*---------- Nome ----------*/
        if (!TextUtils.isEmpty(ratingItem.getTitle())) {
            holderListener.name.setTextColor(color);
            holderListener.name.setText(ratingItem.getTitle());
        } else {
            holderListener.name.setText("");
        }

        /*---------- Opinion ----------*/
        if (!TextUtils.isEmpty(ratingItem.getText()) && TextUtils.isEmpty(ratingItem.getRateDate())) {
            // A rating without a rate date shows its text; one with a rate date shows its opinion
            // instead; if the shown field is empty, the view is hidden.
            holderListener.opinion.setVisibility(View.VISIBLE);
            holderListener.opinion.setText(ratingItem.getText());
        } else if (!TextUtils.isEmpty(ratingItem.getRateDate()) && !TextUtils.isEmpty(ratingItem.getOpinion())) {
            holderListener.opinion.setVisibility(View.VISIBLE);
            holderListener.opinion.setText(ratingItem.getOpinion());
        } else {
            holderListener.opinion.setVisibility(View.GONE);
        }

        /*---------- Data ----------*/
        if (!TextUtils.isEmpty(ratingItem.getCreated())) {
            try {
                // Both timestamps are parsed without a time zone or fractional seconds; a parse
                // failure clears the date text.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                Date d1 = format.parse(ratingItem.getCreated());
                Date onlyDate = null;

                // A rate date, when present, takes the place of the created date, but a row with
                // no created date shows no date at all.
                if (!TextUtils.isEmpty(ratingItem.getRateDate())) {
                    onlyDate = format.parse(ratingItem.getRateDate());
                } else {
                    onlyDate = d1;
                }

                String date1 = DateFormatter.format(context, onlyDate, DateFormatter.Type.DATE_TEXT);
                holderListener.date.setText(date1);

            } catch (ParseException e) {
                e.printStackTrace();
                holderListener.date.setText("");
            }
        } else {
            holderListener.date.setText("");
        }

        /*---------- Bar Rating ----------*/
        if (ratingItem.getRate() != 0) {
            // A zero rate still shows the bar, with no stars filled, when the rating has a rate
            // date; otherwise a zero rate hides the bar.
            holderListener.ratingBar.setRating(ratingItem.getRate());
            holderListener.ratingBar.setVisibility(View.VISIBLE);
        } else if (ratingItem.getRate() == 0 && !TextUtils.isEmpty(ratingItem.getRateDate())) {
            holderListener.ratingBar.setRating(ratingItem.getRate());
            holderListener.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holderListener.ratingBar.setVisibility(View.GONE);
        }

        /*----------Comment----------*/
        if (!TextUtils.isEmpty(ratingItem.getStoreResponse())) {
            holderListener.comment.setText(ratingItem.getStoreResponse());
            holderListener.comment.setVisibility(View.VISIBLE);
        } else {
            holderListener.comment.setVisibility(View.GONE);
        }

        /*----------Bold----------*/
        /*
           Bold é utilizado para identificar rating criado(TextUtils.isEmpty(ratingItem.getRateDate()))
           NormalFont é utilizado para identificar rating respondido(!TextUtils.isEmpty(ratingItem.getRateDate()))
         */

        if (!TextUtils.isEmpty(ratingItem.getRateDate())) {
            holderListener.name.setTypeface(null, Typeface.NORMAL);
            holderListener.date.setTypeface(null, Typeface.NORMAL);
            holderListener.opinion.setTypeface(null, Typeface.NORMAL);

        } else {
            holderListener.name.setTypeface(null, Typeface.BOLD);
            holderListener.date.setTypeface(null, Typeface.BOLD);
            holderListener.opinion.setTypeface(null, Typeface.BOLD);
        }

        // Disabled so the stars only display the value and ignore touch.
        holderListener.ratingBar.setEnabled(false);

        holderListener.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clickItem(ratingItem);
            }
        });


        // The height is read after layout and stored per position; the total is the sum over
        // the current rows, so rebinding a row does not count it again.
        holderListener.itemView.post(new Runnable() {
            @Override
            public void run() {
                int actualHeight = holderListener.itemView.getHeight();
                rowHeights.put(position, actualHeight);
                totalHeight = 0;
                for (int i = 0; i < rowHeights.size(); i++) {
                    // Positions at or beyond the current size are left out, for example after rows
                    // are removed, but their entries stay in the map.
                    if (rowHeights.keyAt(i) < ratings.size()) {
                        totalHeight = totalHeight + rowHeights.valueAt(i);
                    }
                }
                listener.updateRecyclerViewSize(totalHeight);
            }
        });
    }

    private boolean isPositionFooter(int position) {
        // In the full-list mode getItemCount equals ratings.size(), so no position reaches this.
        return position == ratings.size();
    }

    @Override
    public int getItemCount() {
        // For example, five ratings in preview mode give two rows plus a footer, 3 in all, with
        // the footer at position 2; exactly two ratings give no footer.
        if (type == ProductRatingPreview && allRatings.size() > 2)
            return ratings.size() + 1;
        else
            return ratings.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return FOOTER;
        }

        return OTHER;
    }

    public void add(RatingItem item) {
        // Appends after the last rating; in preview mode a footer, if shown, moves down one
        // position.
        insert(item, ratings.size());
    }

    public void insert(RatingItem item, int position) {
        ratings.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        ratings.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        int size = ratings.size();
        ratings.clear();
        // The size is read before clearing so that the removal range covers every old row.
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<RatingItem> list) {
        int position = ratings.size();
        // New items are appended at the end, followed by a full refresh rather than a range
        // notification.
        ratings.addAll(position, list);
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView name, opinion, date, comment;
        private SimpleRatingBar ratingBar;

        public Holder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.adapter_rating_name);
            opinion = (TextView) view.findViewById(R.id.adapter_rating_opinion);
            date = (TextView) view.findViewById(R.id.adapter_rating_date);
            comment = (TextView) view.findViewById(R.id.adapter_rating_comment);
            ratingBar = (SimpleRatingBar) view.findViewById(R.id.adapter_rating_bar);
        }
    }

    private void showFooter(Footer footer, int position) {
    }

    public class Footer extends RecyclerView.ViewHolder {

        private Button showAllRatings;

        public Footer(View view) {
            super(view);

            showAllRatings = (Button) view.findViewById(R.id.product_rating_footer_show_all);
        }
    }

    /**
     * clickItem receives the tapped rating, and updateRecyclerViewSize receives the summed height
     * of the measured rows.
     */
    public interface RatingAdapterListener {
        void clickItem(RatingItem ratingItem);

        void updateRecyclerViewSize(int actualHeight);

        void updateRecyclerViewSizeFooter(int actualHeight);
    }
}
