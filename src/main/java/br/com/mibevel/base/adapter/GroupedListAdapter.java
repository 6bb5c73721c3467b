/*
 * Shows selectable items in a RecyclerView with a group header above each item that starts a new
 * group, and reports the tapped item to a listener. Groups are found only by comparing each item's
 * parent display text with the item before it, so the list must be ordered by parent for each
 * header to appear once.
 */
package br.com.mibevel.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.GroupedListItem;

import java.util.List;

public class GroupedListAdapter extends RecyclerView.Adapter<GroupedListAdapter.Holder> {
    private List<GroupedListItem> incidentTypeList;
    private Listener listener;

    public GroupedListAdapter(List<GroupedListItem> incidentTypeList, Listener listener) {
        this.incidentTypeList = incidentTypeList;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grouped_list, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupedListItem type = incidentTypeList.get(position);

        holder.text.setText(type.getDisplay());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the rows still take taps but nothing happens.
                if (listener != null) {
                    listener.onItemChoose(type);
                }
            }
        });

        // The header is shown or hidden on every bind so a reused row never keeps an old header.
        if (shouldShowHeader(type, position)) {
            holder.header.setText(type.getParentDisplay());
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return incidentTypeList.size();
    }

    /**
     * For parents A, A, B, A, headers appear at positions 0, 2 and 3. TextUtils.equals treats two
     * null parents as the same group.
     */
    private boolean shouldShowHeader(GroupedListItem item, int position) {

        if (position == 0) {
            return true;
        }

        if (!TextUtils.equals(item.getParentDisplay(), incidentTypeList.get(position - 1).getParentDisplay())) {
            return true;
        }

        return false;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView text;
        TextView header;

        Holder(View view) {
            super(view);

            text = (TextView) view.findViewById(R.id.incident_type_item_text);
            header = (TextView) view.findViewById(R.id.incident_type_header_text);
        }
    }

    public interface Listener {
        void onItemChoose(GroupedListItem item);
    }
}
