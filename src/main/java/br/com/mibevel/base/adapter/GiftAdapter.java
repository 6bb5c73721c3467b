/*
 * Lists gift choices in sections, with one header per Gift and one row per available CartItem.
 * Each row shows an image, a name and a checkbox that mirrors the item's selected flag. A tap
 * changes those flags directly on the shared Gift objects, then calls notifyDataSetChanged so the
 * rows and the header counts redraw. The number of picks in each section is capped by the gift's
 * available quantity. getGifts returns the same list, so the caller can read the selections.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelSectionAdapter;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftAdapter extends MibevelSectionAdapter {

	private Context context;
	private List<Gift> gifts;

	public GiftAdapter(Context context, List<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
	}


	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int numberOfSections() {
		return gifts.size();
	}

	@Override
	public int numberOfRows(int section) {
		// Each section has one row per available item of that gift.
		return gifts.get(section).getAvailableItems().size();
	}

	@Override
	public CartItem getRowItem(int section, int row) {
		return gifts.get(section).getAvailableItems().get(row);
	}

	@Override
	public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(context.getResources().getLayout(R.layout.adapter_gift_item), null);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.gift_item_image);
		TextView description = (TextView) convertView.findViewById(R.id.gift_item_description);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.gift_item_check);

		Picasso.with(context)
				.load(gifts.get(section).getAvailableItems().get(row).getImage().imageUrl)
				.placeholder(R.drawable.placeholder)
				.into(image);

		description.setText(gifts.get(section).getAvailableItems().get(row).getName());
		checkBox.setChecked(gifts.get(section).getAvailableItems().get(row).isSelected());

		// The listener is set again on every bind. The captured section and row make it act on the
		// item this view currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an item that is already selected just deselects it, with no check
				// against the quantity.
				if (gifts.get(section).getAvailableItems().get(row).isSelected()) {
					checkBox.setChecked(!gifts.get(section).getAvailableItems().get(row).isSelected());
					gifts.get(section).getAvailableItems().get(row).setSelected(!gifts.get(section).getAvailableItems().get(row).isSelected());
					notifyDataSetChanged();
					return;
				}

				// With a single allowed gift, picking another one replaces the current choice
				if (gifts.get(section).getAvailableQuantity() == 1) {
					for (int i = 0; i < gifts.get(section).getAvailableItems().size(); i++) {
						gifts.get(section).getAvailableItems().get(i).setSelected(false);
					}
				}

				// Taps are ignored once the section holds as many selections as allowed. With
				// quantity 2 and two items already selected, it returns here. With quantity 1, the
				// loop above has just cleared every item, so the count is 0 and the new pick goes
				// through.
				if (gifts.get(section).getAvailableQuantity() == getGiftSelectedCount(gifts.get(section))) {
					return;
				}

				gifts.get(section).getAvailableItems().get(row).setSelected(true);
				notifyDataSetChanged();

			}
		});

		return convertView;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(context.getResources().getLayout(R.layout.adapter_gift_header), null);
		}

		Gift gift = gifts.get(section);

		TextView title = (TextView) convertView.findViewById(R.id.adapter_gift_header_title);
		TextView count = (TextView) convertView.findViewById(R.id.adapter_gift_header_count);
		TextView description = (TextView) convertView.findViewById(R.id.adapter_gift_header_description);

		// Tints the count badge background with the light text color. Wrapping with DrawableCompat
		// lets the tint work on older API levels.
		Drawable wrapped = DrawableCompat.wrap(count.getBackground());
		DrawableCompat.setTint(wrapped, context.getResources().getColor(R.color.light_text));

		// setBackground exists only from Jelly Bean on. Older versions fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			count.setBackground(wrapped);
		} else {
			count.setBackgroundDrawable(wrapped);
		}

		// The title plural follows the allowed quantity, the badge shows the current number of
		// selections, and the description plural follows how many items can be chosen.
		title.setText(context.getResources().getQuantityString(R.plurals.gift_header_title, gift.getAvailableQuantity(), gift.getAvailableQuantity()));
		count.setText(String.valueOf(getGiftSelectedCount(gift)));
		description.setText(context.getResources().getQuantityString(R.plurals.gift_header_description, gift.getAvailableItems().size(), gift.getAvailableItems().size()));


		return convertView;
	}

	/**
	 * Counts the selected items of one gift on each call. It returns 0 when the gift has no items.
	 */
	private int getGiftSelectedCount(Gift gift) {
		int count = 0;

		for (CartItem cartItem : gift.getAvailableItems()) {
			if (cartItem.isSelected()) {
				count++;
			}
		}

		return count;
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
		super.onRowItemClick(parent, view, section, row, id);
		// After the base handling, shows the section and row indices in a short toast.
		Toast.makeText(context, "Section " + section + " Row " + row, Toast.LENGTH_SHORT).show();
	}

	public List<Gift> getGifts() {
		return gifts;
	}
}
