/*
 * Lists the offerings of a cart item as a single-choice checklist, with an extra "none" row at the
 * top. The constructor preselects the offering whose id matches the SKU of the item's first
 * bundle. Each tap clears every flag and sets only the tapped one, so at most one row is checked
 * and tapping the checked row clears the choice. getSelectedOffering reads the result back from
 * the same shared Offering objects.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.MibevelConfig;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class OfferingAdapter extends RecyclerView.Adapter<OfferingAdapter.Holder> {

    private Context context;
    private List<Offering> offerings = new ArrayList<>();
    /**
     * The first bundle of the cart item, used only to find which offering starts checked.
     */
    private CartItem selectedOffering;

    public OfferingAdapter(Context context, CartItem selectedOffering) {
        this.context = context;
        this.offerings = new ArrayList<>();
        // Sentinel row with id "none", placed at position 0, that lets the user pick no offering.
        Offering offering = new Offering();
        offering.setOfferingId("none");
        offering.setSelected(false);
        offerings.add(offering);
        offerings.addAll(selectedOffering.getOfferings());
        if (selectedOffering.getBundles() != null && selectedOffering.getBundles().size() > 0) {
            this.selectedOffering = selectedOffering.getBundles().get(0);
        }
        setSelected();
    }

    private void setSelected() {
        if (selectedOffering == null) return;
        // Matching is by case-insensitive id against the bundle's SKU id; when no bundle exists,
        // this loop is skipped and the selected flags are left as they came on the offerings.
        for (Offering offering : offerings) {
            offering.setSelected(false);
            if (offering.getOfferingId().equalsIgnoreCase(selectedOffering.getSkuId())) {
                offering.setSelected(true);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_offering, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        final Offering offering = offerings.get(position);

        // The "none" row shows only a fixed title; its text and price views are cleared.
        if (offering.getOfferingId().equalsIgnoreCase("none")) {
            holder.title.setTypeface(TypefaceUtils.load(context.getAssets(), MibevelConfig.getInstance().getAppBoldFontPath()));
            holder.title.setText(context.getString(R.string.clean_offering_title));
            holder.text.setText("");
            holder.price.setText("");
        } else {
            holder.title.setTypeface(TypefaceUtils.load(context.getAssets(), MibevelConfig.getInstance().getAppBoldFontPath()));
            holder.title.setText(offering.getName());
            holder.text.setText(offering.getInfo());
            holder.price.setTypeface(TypefaceUtils.load(context.getAssets(), MibevelConfig.getInstance().getAppBoldFontPath()));
            holder.price.setText(Methods.floatToStringCurrency(context, offering.getPrice()));


        }
        holder.check.setChecked(offering.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggled value is computed before every flag is cleared, so a second tap on
                // the checked row leaves nothing checked.
                boolean isSelected = !offering.isSelected();
                for (int i = 0; i < offerings.size(); i++) {
                    offerings.get(i).setSelected(false);
                }
                offering.setSelected(isSelected);
                // Rebinds every row, because clearing the flags can uncheck a row other than the
                // tapped one.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return (offerings != null && offerings.size() > 0) ? offerings.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private CheckBox check;
        private TextView title;
        private TextView text;
        private TextView price;

        public Holder(View itemView) {
            super(itemView);

            this.check = itemView.findViewById(R.id.adapter_offering_check);
            this.title = itemView.findViewById(R.id.adapter_offering_title);
            this.text = itemView.findViewById(R.id.adapter_offering_text);
            this.price = itemView.findViewById(R.id.adapter_offering_price);
        }
    }

    /**
     * Returns the last checked offering, the "none" sentinel when that row is checked, or a new
     * Offering with no fields set here when nothing is checked, so callers must tell these cases
     * apart.
     */
    public Offering getSelectedOffering() {
        Offering member = new Offering();
        for (Offering mem : offerings) {
            if (mem.isSelected()) {
                member = mem;
            }
        }
        return member;
    }
}
