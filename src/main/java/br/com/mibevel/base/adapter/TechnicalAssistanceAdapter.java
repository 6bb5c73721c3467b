/*
 * Shows technical-assistance entries with name, phone, URL and image, and reports a tapped entry
 * through mListener.openActivity. The list starts null: setResult replaces it, and addResul
 * appends to it or adopts the first list given. getItemCount returns 0 until one of those runs.
 * Each bind cancels any pending image load and sets a local placeholder before loading the entry's
 * own image.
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
import br.com.mibevel.provider.model.TechnicalAssistanceModel;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TechnicalAssistanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private TechnicalAssistanceModel.Result result;
    private List<TechnicalAssistanceModel.Result> list;
    private Context context;
    /**
     * Receives the entry tapped in a row.
     */
    private TechnicalAssistanceAdapter.mListener listener;

    public interface mListener {
        void openActivity(TechnicalAssistanceModel.Result result);
    }

    public TechnicalAssistanceAdapter(Context context, TechnicalAssistanceAdapter.mListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_technicalassistance, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        // There is only one view type, so every holder created here is a Holder and the cast
        // holds.
        showAssistances((Holder) holder, position);
    }

    private void showAssistances(Holder holder, int position) {
        holder.setIsRecyclable(false);
        final TechnicalAssistanceModel.Result techAssist = list.get(position);
        holder.title.setText(techAssist.Name);
        // An empty phone or URL hides that field with INVISIBLE, which keeps its space in the
        // layout.
        if(!techAssist.Phone.isEmpty())
            holder.phone.setText(techAssist.Phone);
        else
            holder.phone.setVisibility(View.INVISIBLE);
        if(!techAssist.Url.isEmpty())
            holder.url.setText(techAssist.Url);
        else
            holder.url.setVisibility(View.INVISIBLE);
        // A previous row's pending load is cancelled and the local placeholder is set first, so
        // entries without an image still show one.
        Picasso.with(context).cancelRequest(holder.image);
        holder.image.setImageResource(R.drawable.placeholder_assttec);
        if (!TextUtils.isEmpty(techAssist.Image)) {
            // While the download runs, Picasso shows the generic placeholder rather than the
            // assistance one set above.
            Picasso.with(context).load(techAssist.Image).placeholder(R.drawable.placeholder).into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openActivity(techAssist);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    public List<TechnicalAssistanceModel.Result> getResuls() {
        return list;
    }

    public void setResult(List<TechnicalAssistanceModel.Result> result) {
        // The old list is cleared before the new one is stored. Passing back the list already held
        // therefore leaves it empty, and clearing also empties any caller still holding that list.
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
        this.list = result;
        notifyDataSetChanged();
    }

    public void addResul(List<TechnicalAssistanceModel.Result> result) {
        // The first call keeps the caller's list itself, so later calls append into that same
        // object.
        if (list == null) {
            this.list = result;
        } else {
            list.addAll(result);
        }
        notifyDataSetChanged();
    }



    public class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title, phone, url;

        public Holder(View itemView) {
            super(itemView);
            this.url = (TextView) itemView.findViewById(R.id.url);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.phone = (TextView) itemView.findViewById(R.id.phone);
            this.image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
