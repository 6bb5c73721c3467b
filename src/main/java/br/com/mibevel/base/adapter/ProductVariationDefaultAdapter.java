/*
 * Shows text variation options with a radio button and keeps exactly one checked, in the same way
 * as the color and size adapters. An option can be picked only when its enabled flag equals
 * showEnable. A click on such an option clears checked on every option, checks this one, sends its
 * name and then the object to the listener, and rebinds the list.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelProductVariationDefault;

import java.util.List;

public class ProductVariationDefaultAdapter extends RecyclerView.Adapter<ProductVariationDefaultAdapter.Holder> {

    private List<MibevelProductVariationDefault.Option> options;
    private ProductVariationDefaultListener listener;
    private Context context;
    private int valor;
    private int _position;
    private boolean showEnable;

    public ProductVariationDefaultAdapter(final Context context,
                                          final ProductVariationDefaultListener listener,
                                          final List<MibevelProductVariationDefault.Option> options,
                                          final boolean showEnable) {

        this.context = context;
        this.options = options;
        this.listener = listener;
        this.showEnable = showEnable;
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_default, parent, false);

        return new ProductVariationDefaultAdapter.Holder(v, parent);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // Keeps this holder out of the recycled pool, so a dimmed or struck-through row is not
        // reused for another option; bind never resets those settings.
        holder.setIsRecyclable(false);

        final MibevelProductVariationDefault.Option option = this.options.get(position);

        holder.name.setText(option.name);
        // The radio button is enabled only for options that can be picked.
        holder.check.setEnabled(option.enabled == this.showEnable);
        // An option flagged checked still shows unchecked when it cannot be picked.
        holder.check.setChecked(option.checked && this.showEnable == option.enabled);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Clicks on options that cannot be picked are ignored.
                if (option.enabled == showEnable) {

                    for (int i = 0; i < options.size(); i++) {

                        options.get(i).checked = false;

                    }

                    option.checked = true;
                    listener.changeOption(option.name);
                    listener.changeOptionsClass(option);

                    // Rebinds all rows so only the new choice appears checked.
                    notifyDataSetChanged();
                }
            }
        });

        // Depends only on the enabled flag, whatever showEnable is: disabled options show at 40%
        // opacity with struck-through text.
        if (!option.enabled) {
            holder.itemView.setAlpha(0.4f);
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView name;
        private RadioButton check;
        private ViewGroup parent;

        public Holder(final View v, final ViewGroup parent) {


            super(v);

            name = (TextView) v.findViewById(R.id.adapter_product_variation_default_text);
            check = (RadioButton) v.findViewById(R.id.adapter_product_variation_default_check);
            this.parent = parent;
        }

    }

    public interface ProductVariationDefaultListener {

        void changeOption(String id_option);

        void changeOptionsClass(MibevelProductVariationDefault.Option option);

    }
}
