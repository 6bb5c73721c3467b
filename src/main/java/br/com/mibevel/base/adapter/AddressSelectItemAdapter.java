/*
 * Pages through client addresses in a ViewPager, one card per address showing its type and a
 * formatted street line. Each page is inflated and attached in instantiateItem, then removed again
 * in destroyItem. The listener is notified in two ways: setInitialBorder runs each time a page is
 * created, and addressClickItem receives the ClientAddress of a tapped card. Each page view is
 * also tagged with "view" followed by its position.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ClientAddress;

import java.util.List;

public class AddressSelectItemAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ClientAddress> addresses;
    private boolean disableEditAddress = false;
    private AddressSelectItemAdapterListener listener;

    public AddressSelectItemAdapter(Context context, List<ClientAddress> addresses, AddressSelectItemAdapterListener listener) {
        this.mContext = context;
        this.addresses = addresses;
        // The inflater is fetched once from the context given here, so that context must be
        // non-null when the adapter is built.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = listener;
    }

    public void setDisableEditAddress(boolean disableEditAddress) {
        this.disableEditAddress = disableEditAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is held as passed in and must be non-null; an empty list gives zero pages.
        return addresses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.address_item_multiviewpage, container, false);
        TextView name = (TextView) view.findViewById(R.id.address_name);

        TextView address = (TextView) view.findViewById(R.id.address);
        RelativeLayout container_address_item = (RelativeLayout) view.findViewById(R.id.container_address_item);
        name.setText(addresses.get(position).getAddressType());

        String complement = addresses.get(position).getComplement();
        // Both null and "" are turned into "". Without this, String formatting would print the
        // word "null" in the complement slot.
        if (TextUtils.isEmpty(complement)) complement = "";

        address.setText(mContext.getResources().getString(R.string.format_address,
                addresses.get(position).getStreet(),
                addresses.get(position).getNumber(),
                complement,
                addresses.get(position).getNeighborhood(),
                addresses.get(position).getCity(),
                addresses.get(position).getState()));
        // For example, the page at position 2 is tagged "view2".
        view.setTag("view"+position);

        container.addView(view);
        // This runs on every page instantiation, after the view is attached, not just once per
        // adapter. The ViewPager may call it again as pages are recreated while swiping.
        listener.setInitialBorder();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is looked up when the tap happens, not when the page is created, so
                // it reflects whatever the list holds at that moment.
                listener.addressClickItem(addresses.get(position));
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the address_item_multiviewpage root to be a RelativeLayout; any other
        // root type throws ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    public interface AddressSelectItemAdapterListener {
        public void setInitialBorder();

        void addressClickItem(ClientAddress address);
    }
}
