/*
 * Shows a FAQ list in which entries flagged isCategoryName become header rows and all other
 * entries become clickable items. getItemViewType chooses between the header layout and the item
 * layout. One Holder class serves both layouts because each provides the same faq_title view. Taps
 * on item rows hand the FAQ to the Listener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.FAQ;

import java.util.List;

public class AdapterFaqList extends RecyclerView.Adapter<AdapterFaqList.Holder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private List<FAQ> list;
    private Context context;
    private Listener listener;

    public AdapterFaqList(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<FAQ> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null entry inside the list's range that is not a category name counts as an
        // item. A null list, an out-of-range position or a null entry all fall through to
        // TYPE_HEADER, as category names do.
        return list != null && list.size() > position && list.get(position) != null && !list.get(position).isCategoryName
                ? TYPE_ITEM
                : TYPE_HEADER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER
                ? new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_faq_list_item_header, parent, false))
                : new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_faq_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FAQ faq = list.get(position);
        holder.title.setText(faq.getTitle());

        // Category headers are display-only. For item rows the listener field is checked at tap
        // time, so a null listener makes taps do nothing.
        if(!faq.isCategoryName)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClickFaq(faq);
                }
            });
        else
            holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView title;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.faq_title);
        }
    }

    /**
     * Receives the FAQ behind a tapped item row; it is never called for category headers.
     */
    public interface Listener {
        public void onClickFaq(FAQ faq);
    }
}
