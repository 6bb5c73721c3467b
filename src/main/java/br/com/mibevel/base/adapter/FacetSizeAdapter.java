/*
 * Shows the items of one size facet as a grid of checkboxes, each drawn with an on or off circle
 * background. A toggle updates the FacetItem and passes the listener the group index the adapter
 * was built with plus the item's position, so the owner can update the same item in its own data.
 */
package br.com.mibevel.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.FacetItem;

import java.util.List;

public class FacetSizeAdapter extends RecyclerView.Adapter<FacetSizeAdapter.Holder> {

    private FacetSizeListener listener;
    private List<FacetItem> facets;
    /**
     * The group's index in the owner's facet list, sent back unchanged with every toggle.
     */
    private int groupPosition;

    public FacetSizeAdapter(FacetSizeListener listener, List<FacetItem> facets, int groupPosition) {
        this.listener = listener;
        this.facets = facets;
        this.groupPosition = groupPosition;
    }

    @Override
    public FacetSizeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_facet_size_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // The background follows the checked state at bind time as well as on change, so a
        // recycled cell shows the circle that matches its new item.
        final FacetItem facetItem = facets.get(position);
        holder.checkBox.setText(facetItem.getName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(facetItem.isChecked());
        if (facetItem.isChecked()) {
            holder.checkBox.setBackgroundResource(R.drawable.circle_button_size_on);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.circle_button_size_off);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the value captured at bind time. The listener and the local
                // setChecked both write to the item at that position in the list shared with the
                // owner.
                listener.checkedItem(groupPosition, position, isChecked);
                facetItem.setChecked(isChecked);
                if (isChecked) {
                    holder.checkBox.setBackgroundResource(R.drawable.circle_button_size_on);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.circle_button_size_off);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return facets.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.adapter_facet_size_item_check);
        }
    }

    public interface FacetSizeListener {
        void checkedItem(int groupPosition, int childPosition, boolean isChecked);
    }
}
