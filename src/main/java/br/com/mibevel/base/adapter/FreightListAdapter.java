/*
 * Shows freight options in a RecyclerView, one inflated row per Freight, with a label made from
 * the description plus a delivery estimate and a price text beside it. The adapter holds the
 * caller's list by reference, so the caller owns its contents and size.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Freight;

import java.util.List;

public class FreightListAdapter extends RecyclerView.Adapter<FreightListAdapter.Holder> {
	private Context context;
	private List<? extends Freight> freights;


	public FreightListAdapter(Context context, @NonNull List<? extends Freight> freights) {
		this.context = context;
		this.freights = freights;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_freight_list, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		Freight freight = freights.get(position);

		// An estimate of zero gets its own string. Any other value is both the plural selector and
		// the inserted number: 3 picks the plural form for 3 and formats 3 into it.
		if (freight.getShippingEstimate() != 0) {
			holder.label.setText(freight.getDescription() + " - " +
					context.getResources().getQuantityString(R.plurals.freight_estimate,
							freight.getShippingEstimate(), freight.getShippingEstimate()));
		} else {
			holder.label.setText(freight.getDescription() + " - " +
					context.getResources().getString(R.string.freight_estimate_zero));
		}

		// A price of zero or below shows the free label instead of a currency amount.
		if (freight.getPrice() > 0) {
			holder.price.setText(Methods.floatToStringCurrency(context, freight.getPrice()));
		} else {
			holder.price.setText(context.getString(R.string.label_free));
		}

	}

	@Override
	public int getItemCount() {
		return freights.size();
	}

	public class Holder extends RecyclerView.ViewHolder {
		private TextView label;
		private TextView price;

		public Holder(View view) {
			super(view);
			label = (TextView) view.findViewById(R.id.product_freight_label);
			price = (TextView) view.findViewById(R.id.product_freight_price);
		}

	}
}
