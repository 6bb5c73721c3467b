/*
 * Lists points entries as RecyclerView rows that show the expiry date, a countdown text and the
 * points amount, with a divider under every row but the last. The expiry string is parsed as
 * dd/MM/yyyy into a Joda LocalDate, and daysToNewYear turns the gap between today and that date
 * into a Portuguese label. Items arrive through setItems or setItemsWithOrder, which both copy
 * into a new list; until one of them runs, the adapter reports zero rows. The MyClickListener
 * receives both the row taps and each row's measured height.
 */
package br.com.mibevel.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CobasiPoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class ProgramFriendsListAdapter extends RecyclerView.Adapter<ProgramFriendsListAdapter.Holder> {

    /**
     * Null until setItems or setItemsWithOrder runs.
     */
    private List<CobasiPoints.Points> list;
    private MyClickListener clickListener;

    public ProgramFriendsListAdapter(MyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_program_list, parent, false);
        Holder holder = new Holder(v, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CobasiPoints.Points object = list.get(position);

        // The last item has no divider below it
        if (position == list.size() - 1) {
            holder.divisorx.setVisibility(View.GONE);
        } else {
            holder.divisorx.setVisibility(View.VISIBLE);
        }

        holder.date.setText(object.getExpiresAt());
        // The date text shows the raw string, while the countdown works from the parsed date.
        holder.countdown.setText(String.format("%s", daysToNewYear(convertToDate(object.getExpiresAt()))));
        holder.points.setText(String.format("%s", object.getPoints()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.clicked(object);
            }
        });

        // Posted so the measuring runs once the parent has a width; the row is measured at exactly
        // that width with its height capped at 10000 pixels, and each row reports its own height
        // rather than a running total.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(holder.parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
                int actualHeight = holder.itemView.getMeasuredHeight();

                clickListener.updateRecyclerViewSize(actualHeight);
            }
        });


    }

    public void setItems(List<CobasiPoints.Points> list) {
        // Copies the items, so later changes to the caller's list do not reach the adapter.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the items in reverse order and notifies once, after the last element is added; an
     * empty input gives an empty list and a single notification.
     */
    public void setItemsWithOrder(List<CobasiPoints.Points> list) {
        this.list = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            this.list.add(list.get(i));
            if (i == 0)
                this.notifyDataSetChanged();
        }
        if (list.isEmpty())
            this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setClickListener(MyClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public class Holder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private TextView date, countdown, points;
        private View divisorx;

        public Holder(View view, ViewGroup parent) {
            super(view);
            this.parent = parent;

            date = (TextView) view.findViewById(R.id.date);
            countdown = (TextView) view.findViewById(R.id.countdown);
            points = (TextView) view.findViewById(R.id.points);
            divisorx = view.findViewById(R.id.divisorx);
            // Marks the holder as not recyclable, so RecyclerView creates new holders instead of
            // reusing rows that scrolled out.
            setIsRecyclable(false);
        }
    }

    /**
     * Parses with the device locale and SimpleDateFormat's default lenient mode; any failure, a
     * null string included, gives null.
     */
    public LocalDate convertToDate(String startDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        LocalDate data = null;
        try {
            Date date = format.parse(startDate);
            data = new LocalDate(date);
        } catch (Exception e) {
        }
        return data;
    }

    private String daysToNewYear(LocalDate start) {
        // The period runs from the expiry date to today, so a future date gives negative fields,
        // which the negations turn positive; a past date gives positive fields that end up clamped
        // to zero.
        Period p = new Period(start, LocalDate.now());
        int years = -1 * p.get(DurationFieldType.years());
        int months = -1 * p.get(DurationFieldType.months());
        int weeks = -1 * p.get(DurationFieldType.weeks());
        // Weeks are folded back into days; for example, 10 days ahead gives -1 week and -3 days,
        // so days becomes 3 + 7 = 10 and the text reads "10 dias restantes".
        int days = -1 * p.get(DurationFieldType.days()) + (weeks * 7);

        if (years < 0) {
            years = 0;
        }

        if (months < 0) {
            months = 0;
        }

        if (days < 0) {
            days = 0;
        }

        // Exactly one year left always reads as 12 months. Two or more years with a whole number
        // of months, such as exactly two years, read as that number of years.
        if (years > 1 && months > 0) {
            return ("mais de " + years + " anos restantes");
        } else if (years > 1) {
            return (years + " anos restantes");
        } else if (years == 1) {
            return ("12 meses restantes");
        } else if (months > 1) {
            return (months + " meses restantes");
        } else if (months > 0) {
            // Leftover weeks and days are dropped once months are shown, so 1 month and 20 days
            // ahead reads "1 mês restante".
            return (months + " mês restante");
        } else if (days > 1) {
            return (days + " dias restantes");
        } else if (days > 0) {
            return (days + " dia restante");
        } else {
            // Reached when every field is zero or was clamped, which covers today and any past
            // date.
            return ("Expirou");
        }
    }

    /**
     * clicked receives the bound Points item; updateRecyclerViewSize receives one row's measured
     * height per bind.
     */
    public interface MyClickListener {
        void clicked(Object obj);

        void updateRecyclerViewSize(int total);
    }
}
