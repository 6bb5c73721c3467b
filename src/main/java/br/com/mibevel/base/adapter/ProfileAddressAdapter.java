/*
 * Binds client addresses to RecyclerView rows, each showing an optional name label above the
 * formatted address text. Tapping a row hands that address to the owner through
 * RecycleViewOwner.editClientAddress, so the editing itself happens outside the adapter.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ClientAddress;

import java.util.List;

public class ProfileAddressAdapter extends RecyclerView.Adapter<ProfileAddressAdapter.Holder> {

    private Context context;
    private List<ClientAddress> addresses;
    private RecycleViewOwner owner;

    public ProfileAddressAdapter(Context context, List<ClientAddress> addresses, RecycleViewOwner owner) {
        this.context = context;
        this.addresses = addresses;
        this.owner = owner;
    }

    /**
     * Swaps the backing list only; the rows redraw once the caller notifies the adapter.
     */
    public void updateClientAddresses(List<ClientAddress> clientAddresses) {
        this.addresses = clientAddresses;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_address, parent, false);
        ProfileAddressAdapter.Holder holder = new ProfileAddressAdapter.Holder(v, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // Final, so the click listener edits the address bound at this position and not one read
        // later.
        final ClientAddress address = addresses.get(position);

        // An empty name collapses the label to zero height; a named address restores it, since
        // holders are recycled between both kinds of rows.
        if (TextUtils.isEmpty(address.getName())) {
            holder.type.setText("");
            holder.type.setHeight(0);
        } else {
            holder.type.setMinHeight(0);
            holder.type.setMaxHeight(Integer.MAX_VALUE);
            holder.type.setText(address.getName());
        }

        holder.description.setText(address.getStringAddress());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.editClientAddress(address);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private TextView type, description;

        public Holder(View view, ViewGroup parent) {
            super(view);
            this.parent = parent;

            type = (TextView) view.findViewById(R.id.address_type_label);
            description = (TextView) view.findViewById(R.id.address_description);
        }
    }

    /**
     * Implemented by the screen that owns the list; it is called from the row's click listener on
     * the UI thread.
     */
    public interface RecycleViewOwner {
        public void editClientAddress(ClientAddress address);

    }
}
