/*
 * Shows size variation options as checkboxes labelled with the size name and keeps exactly one
 * checked. A size can be picked only when its enabled flag equals showEnable. Clicking such a size
 * clears every checked flag, checks it, reports it to the listener and rebinds the list. Each bind
 * picks a background by state: a tinted outline for sizes that cannot be picked or are unchecked,
 * and a filled shape in the store theme's primary button color for the checked one.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelProductVariationSize;
import br.com.mibevel.provider.singleton.StoreTheme;

import java.util.List;

public class ProductVariationSizeAdapter extends RecyclerView.Adapter<ProductVariationSizeAdapter.Holder> {

    private List<MibevelProductVariationSize.Size> sizes;
    private ProductVariationSizeListener listener;
    private Context context;
    private boolean showEnable;

    public ProductVariationSizeAdapter(final Context context,
                                       final ProductVariationSizeListener listener,
                                       final List<MibevelProductVariationSize.Size> sizes,
                                       final boolean showEnable) {

        this.context = context;
        this.sizes = sizes;
        this.listener = listener;
        this.showEnable = showEnable;
    }

    @Override
    public ProductVariationSizeAdapter.Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_size, parent, false);

        return new ProductVariationSizeAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(final ProductVariationSizeAdapter.Holder holder, final int position) {
        // Keeps this holder out of the recycled pool, because the alpha set below is never reset
        // on a later bind.
        holder.setIsRecyclable(false);
        final MibevelProductVariationSize.Size size = this.sizes.get(position);

        holder.check.setText(size.name);
        holder.check.setEnabled(size.enabled == showEnable);
        // Checked only when flagged checked and pickable.
        holder.check.setChecked(size.checked && this.showEnable == size.enabled);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Clicks on sizes that cannot be picked are ignored.
                if (size.enabled == showEnable) {

                    for (int k = 0; k < sizes.size(); k++) {

                        sizes.get(k).checked = false;

                    }

                    size.checked = true;

                    listener.changeOption(size.name);
                    listener.changeOptionsClass(size);

                    // Rebinds every row so backgrounds and checks follow the new choice.
                    notifyDataSetChanged();
                }
            }
        });

        // Dimming depends only on the enabled flag, not on showEnable.
        if (!size.enabled) {
            holder.itemView.setAlpha(0.4f);
        }

        Drawable d;
        // Sizes that cannot be picked get the outline in a gray whose eight-digit form carries an
        // alpha byte, so it is translucent.
        if (size.enabled == !this.showEnable) {

            d = ContextCompat.getDrawable(this.context, R.drawable.border_radius_button);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            d.mutate().setColorFilter(Color.parseColor("#777d7d7f"), PorterDuff.Mode.SRC_IN);

        } else if (size.checked == false){
            d = ContextCompat.getDrawable(this.context, R.drawable.border_radius_button);
            d.mutate().setColorFilter(Color.parseColor("#7d7d7f"), PorterDuff.Mode.SRC_IN);
        } else {
            d = ContextCompat.getDrawable(this.context, R.drawable.radius_button);
            // The checked size takes its fill color from the store theme singleton on every bind.
            d.mutate().setColorFilter(StoreTheme.getInstance(context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        }

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16){
            holder.check.setBackground(d);
        }
        else {
            holder.check.setBackgroundDrawable(d);
        }

    }

    @Override
    public int getItemCount() {
        return this.sizes.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private CheckBox check;

        public Holder(final View v) {

            super(v);

            check = (CheckBox) v.findViewById(R.id.adapter_product_variation_size_check);
        }

    }

    public interface ProductVariationSizeListener {

        void changeOption(String id_option);

        void changeOptionsClass(MibevelProductVariationSize.Size size_option);

    }
}
