/*
 * Shows freight options in a RecyclerView and picks one of two row layouts for each item from its
 * type: a selectable row with a check box, or a pickup row that only forwards clicks. Selection
 * state lives on the Freight objects themselves. selectFreight clears every item's flag, sets the
 * chosen one and refreshes the rows whose checked state changed. The delivery window kept in the
 * adapter appears only on the selected row, and setSelected resets it. Row clicks reach the
 * Listener after the selection has been updated.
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
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.provider.model.DeliveryWindow;
import br.com.mibevel.provider.model.Freight;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAddressFreightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Freight> freights = new ArrayList<>();
    /**
     * Window for the selected freight. Null means none is chosen, and showNormal then formats the
     * selected row without a window.
     */
    private DeliveryWindow window = null;
    private Listener listener;

    public CheckoutAddressFreightAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.freights = new ArrayList<>();
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final static int NORMAL = 0;
    private static final int WITHDRAW_IN_STORE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == WITHDRAW_IN_STORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_checkout_address_withdraw_in_store_freight, parent, false);
            return new WithdrawInStoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_checkout_address_freight, parent, false);
            return new NormalHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class. onCreateViewHolder chose that class from the same item's
        // type, so a pickup freight reaches showWithdrawInStoreHolder.
        final Freight freight = freights.get(position);

        if (holder instanceof NormalHolder) {
            showNormal((NormalHolder) holder, freight);
        } else if (holder instanceof WithdrawInStoreHolder) {
            showWithdrawInStoreHolder((WithdrawInStoreHolder) holder, freight);
        }

    }

    private void showNormal(final NormalHolder holder, final Freight freight) {

        if (freight.isHidden()) {
            // Hidden freights stay in the list but collapse to GONE, so adapter positions still
            // match list indices.
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Only the selected row receives the window. Other rows are formatted as if no window
            // was chosen.
            holder.text.setText(ContainerDeliveryFieldsHelper.formatFreightForList(context, freight, freight.isSelected() ? window :null));
            holder.check.setChecked(freight.isSelected());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so neither the
                    // tracking call nor the listener callback fires a second time.
                    if (freight.isSelected())
                        return;

                    // The tracking call and the local selection both run before the listener is
                    // told, so the listener sees the freight already marked as selected.
                    ExternalApis.getInstance().sendChangeFreightType(freight.getId());
                    selectFreight(freight);

                    listener.onClickItem(freight);
                }
            });
        }
    }

    private void showWithdrawInStoreHolder(WithdrawInStoreHolder holder, final Freight freight) {
        holder.text.setText(freight.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickWithdrawInStone(freight);
            }
        });
    }

    /**
     * onClickItem fires after a normal row becomes selected. onClickWithdrawInStone fires on every
     * tap of a pickup row.
     */
    public static interface Listener {
        void onClickItem(Freight freight);
        void onClickWithdrawInStone(Freight freight);
    }

    public class WithdrawInStoreHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public WithdrawInStoreHolder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.adapter_checkout_address_withdraw_in_store_freight_text);

        }

    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        private CheckBox check;
        private TextView text;

        public NormalHolder(View itemView) {
            super(itemView);
            this.check = (CheckBox) itemView.findViewById(R.id.adapter_checkout_address_freight_check);
            this.text = (TextView) itemView.findViewById(R.id.adapter_checkout_address_freight_text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isWithdrawInStore(position)) {
            return WITHDRAW_IN_STORE;
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {
        // Returns 0 both when the list is null and when it is empty.
        return freights != null && freights.size() > 0 ? freights.size() : 0;
    }

    // Freight type 1 is pickup in store
    private boolean isWithdrawInStore(int position) {
        return freights.get(position).getType() == 1;
    }

    /**
     * Returns the last freight whose flag is set. When none is set it returns a new empty Freight,
     * so callers never get null.
     */
    public Freight getSelected(){
        Freight selected = new Freight();
        for(Freight free: freights){
            if(free.isSelected()){
                selected = free;
            }
        }
        return selected;
    }

    /**
     * Clears the window, then selects every freight whose id matches, ignoring case. If the match
     * is already selected, selectFreight returns early, so the row is refreshed here so that it
     * redraws without the cleared window.
     */
    public void setSelected(Freight freight) {
        window = null;
        if (freights.size() > 0) {
            for (int x = 0; x < freights.size(); x++) {
                if (freights.get(x).getId().equalsIgnoreCase(freight.getId())) {
                    if (freights.get(x).isSelected())
                        notifyItemChanged(x);
                    selectFreight(freights.get(x));
                }
            }
        }

    }

    public void setFreights(List<Freight> freights){
        this.freights = freights;
        // Redraws every row, since the new list may differ in size and order.
        notifyDataSetChanged();

    }

    public DeliveryWindow getSelectedWindow() {
        return window;
    }

    /**
     * Stores the window and redraws only the first selected row, which is the only row that
     * displays it.
     */
    public void setSelectedWindow(DeliveryWindow window) {
        this.window = window;
        for (int x = 0; x < freights.size(); x++) {
            if (freights.get(x).isSelected()) {
                notifyItemChanged(x);
                break;
            }
        }
    }

    /**
     * Sets one freight as selected and all others as unselected. Example with three freights,
     * index 0 selected and index 2 tapped: index 0 is notified and cleared, index 2 is recorded as
     * the match, then the passed object is flagged and index 2 is notified.
     */
    private void selectFreight(Freight freight) {
        if (freight.isSelected())
            return;

        int selected = -1;
        boolean isSelected = freight.isSelected();

        for (int x = 0; x < freights.size(); x++) {
            if (freights.get(x).isSelected()) {
                notifyItemChanged(x);
            }
            freights.get(x).setSelected(false);
            // The match is by id, not by identity, so selected is the first index with an equal
            // id.
            if (selected == -1 && freights.get(x).getId().equalsIgnoreCase(freight.getId())) {
                selected = x;
            }
        }

        // The early return means isSelected is false here, so this always sets the flag to true.
        freight.setSelected(!isSelected);
        if (selected >= 0) {
            notifyItemChanged(selected);
        }

    }

}
