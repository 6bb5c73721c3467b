/*
 * Lists store locations in a RecyclerView, one card per store with distance, name, address,
 * contact and opening hours. Each bind resets visibility and image state because holders are
 * recycled between stores. Tapping the phone area opens the dialer with the shown number. Tapping
 * the route area sends a geo URI to whichever app handles map views. setStoreLocations replaces
 * the data wholesale.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.StoreLocation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.Holder> {

    private Context context;
    /**
     * The list starts empty, so getItemCount is 0 until setStoreLocations runs.
     */
    private List<StoreLocation> storeLocations;

    public StoresAdapter(Context activity) {
        this.context = activity;
        storeLocations = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stores, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final StoreLocation storeLocation = storeLocations.get(position);
        // The proximity string is parsed and rounded to two decimals in the default locale. For
        // example, "1.456" becomes "1.46", or "1,46" where the locale uses a decimal comma. Text
        // that is not numeric throws NumberFormatException.
        String proximity = String.format("%.2f", Double.parseDouble(storeLocation.getProximity()));

        holder.distance.setText(context.getString(R.string.stores_distance_text, proximity));
        holder.title.setText(storeLocation.getName());
        holder.description.setText(storeLocation.getAddress());
        holder.phone.setText(storeLocation.getContact());
        holder.time.setText(storeLocation.getOpening());

        // With no image URL, any pending load is cancelled and the placeholder is shown, because
        // recycled holders may still hold a previous row's picture.
        if (!TextUtils.isEmpty(storeLocation.getImage())) {
            Picasso.with(context).load(storeLocation.getImage()).placeholder(R.drawable.place_loja_mapa).into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.place_loja_mapa);
        }

        // Visibility is reset before each check because a recycled holder may still carry GONE
        // from a store that had no contact.
        holder.phoneLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(storeLocation.getContact())) {
            holder.phoneLayout.setVisibility(View.GONE);
        }
        holder.timeLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(storeLocation.getOpening())) {
            holder.timeLayout.setVisibility(View.GONE);
        }

        holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the displayed text, which is the value getContact gave for
                // this row.
                Uri number = Uri.parse("tel:"+holder.phone.getText().toString());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                context.startActivity(callIntent);
            }
        });

        holder.routeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locale.ENGLISH forces dot decimals in the URI, and %f prints six places, so a
                // latitude of -23.5 becomes -23.500000. The store name in parentheses labels the
                // queried point.
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", storeLocation.getLatitude(), storeLocation.getLongitude(), storeLocation.getLatitude(), storeLocation.getLongitude(), storeLocation.getName());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // If no installed app handles the geo URI, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeLocations.size();
    }

    /**
     * Takes the caller's list by reference and redraws every row.
     */
    public void setStoreLocations(List<StoreLocation> storeLocations) {
        this.storeLocations = storeLocations;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView phone;
        private TextView time;
        private TextView distance;
        private LinearLayout phoneLayout;
        private LinearLayout timeLayout;
        private LinearLayout routeLayout;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.adapter_stores_image);
            title = (TextView) itemView.findViewById(R.id.adapter_stores_title);
            description = (TextView) itemView.findViewById(R.id.adapter_stores_description);
            phone = (TextView) itemView.findViewById(R.id.adapter_stores_phone_text);
            time = (TextView) itemView.findViewById(R.id.adapter_stores_time_text);
            distance = (TextView) itemView.findViewById(R.id.adapter_stores_distance);
            phoneLayout = (LinearLayout) itemView.findViewById(R.id.adapter_stores_phone_layout);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.adapter_stores_time_layout);
            routeLayout = (LinearLayout) itemView.findViewById(R.id.adapter_stores_route_layout);
        }
    }
}
