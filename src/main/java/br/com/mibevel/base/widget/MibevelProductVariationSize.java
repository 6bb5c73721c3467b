/*
 * Lists the size options of one OrderVariation in a four-column grid and tracks the selected name.
 * updateList rebuilds the sizes list from variation tree nodes: it sorts them with a custom key,
 * keeps one entry per name, sets which are enabled, and preselects an entry when exactly one
 * qualifies. The same list object is handed to the adapter, so each change here is followed by an
 * adapter notify. Selection arrives through setSelected or the adapter's changeOption, and both
 * report variationOffset back to the listener.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ProductVariationSizeAdapter;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.provider.model.OrderVariation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MibevelProductVariationSize extends RelativeLayout implements MibevelProductVariation, ProductVariationSizeAdapter.ProductVariationSizeListener {

    public static final String TYPE = "tamanho";

    public class Size {
        /**
         * Option state read by the adapter. enabled is set from the tree on each rebuild, and
         * checked marks the selected entry.
         */
        public boolean enabled = true;
        public boolean checked = false;
        public String name;

        public Size(String name) {
            this.name = name;
        }
    }

    private ArrayList<Size> sizes;
    private RecyclerView recyclerView;
    private Context context;
    private MibevelProductVariation.ListenerSimple listener;
    /**
     * Passed back unchanged in every updateSelection call.
     */
    private int variationOffset;

    private String selected;
    private boolean showEnable;


    private View view;
    private OrderVariation variation;
    private boolean version23_2;

    public MibevelProductVariationSize(Context context, OrderVariation variation, MibevelProductVariation.ListenerSimple listener, int variationOffset, boolean showEnable, boolean version23_2, boolean hideSeparator) {
        super(context);

        this.variation = variation;
        this.context = context;
        this.sizes = new ArrayList<>();
        this.listener = listener;
        this.variationOffset = variationOffset;
        this.selected = "";
        this.showEnable = showEnable;
        this.version23_2 = version23_2;

        // Inicializando o componente
        init(hideSeparator);
    }

    private void init(boolean hideSeparator) {

        if(version23_2) {
            view = inflate(context, R.layout.widget_product_variation_2, this);
        } else {
            view = inflate(context, R.layout.widget_product_variation, this);
            if (hideSeparator) {
                view.findViewById(R.id.product_separator).setVisibility(GONE);
            } else {
                view.findViewById(R.id.product_separator).setVisibility(VISIBLE);
            }
        }

        TextView title = (TextView) view.findViewById(R.id.widget_product_variation_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.widget_product_variation_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the sizes list itself, so clearing and refilling it in updateList
        // changes the adapter's data directly.
        ProductVariationSizeAdapter adapter = new ProductVariationSizeAdapter(context, this, sizes, showEnable);

        recyclerView.setAdapter(adapter);

        title.setText(getResources().getString(R.string.format_choose_something, variation.getName()));
        recyclerView.clearFocus();
    }

    @Override
    public void setSelected(String value) {
        this.selected = value;

        if (sizes == null) return;

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).checked) {
                sizes.get(i).checked = false;
                recyclerView.getAdapter().notifyItemChanged(i);
            }

            // A null or empty value leaves every entry unchecked. Otherwise each entry whose name
            // equals the value is checked, and only rows whose flag changed are notified.
            if(selected != null && !selected.isEmpty() && selected.compareTo(sizes.get(i).name) == 0) {
                sizes.get(i).checked = true;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        listener.updateSelection(variationOffset);

    }

    @Override
    public String getSelected() {
        return selected;
    }


    @Nullable
    @Override
    public OrderVariation getType() {
        return variation;
    }


    /**
     * Builds a sort key. Names starting with m/M map to "bm", and p/P names longer than three
     * characters map to "ap". Shorter p/P names get as many 'a's as their length, then the
     * lowercase name. Example: "PP", "P", "M" and "G" get the keys "aapp", "ap", "bm" and "g", so
     * they sort as PP, P, M, G.
     */
    private String redefineNameForComparison(String name) {
        if(name.length() == 0) {
            return name;
        }

        switch (name.charAt(0)) {
            case 'm':
            case 'M':
                return "bm";
            case 'p':
            case 'P':
                if(name.length() > 3)
                    return "ap";

                return "aaaaaaaaa".substring(0,name.length()) + name.toLowerCase();
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                // "38" becomes "0000000038" and "4" becomes "0000000004", so numeric names of up
                // to ten characters compare by value. Longer names get no padding.
                return "0000000000".substring(name.length() <= 10 ? name.length() : 10) + name;
            default:
                return name.toLowerCase();
        }

    }

    @Override
    public boolean updateList(ProductVariationTree[] variations, boolean showEnable, boolean removeVariation) {

        // White background when showEnable is true, light grey when it is false.
        int cor = showEnable ? 255 : 237;

        view.setBackgroundColor(Color.rgb(cor, cor, cor));

        Size variationAux = null;
        Size selectedVariation = null;
        sizes.clear();

        int selectedCount = 0;

        ProductVariationTree variationAux2 = null;

        // Null nodes are moved to the end and skipped by the loop below. Equal keys fall back to
        // the raw names, which keeps identical names next to each other.
        Arrays.sort(variations, new Comparator<ProductVariationTree>() {

            @Override
            public int compare(ProductVariationTree lhs, ProductVariationTree rhs) {
                if (rhs == null) return -1;
                if (lhs == null) return 1;
                int result = redefineNameForComparison(lhs.getName()).compareTo(redefineNameForComparison(rhs.getName()));
                if (result != 0) return result;
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for (int i = 0; i < variations.length; i++) {
            if (variations[i] == null) continue;
            // After sorting, repeated names are adjacent, so comparing with the last kept node
            // adds each name once.
            if (variationAux2 == null || !variationAux2.getName().equals(variations[i].getName())) {

                variationAux2 = variations[i];

                variationAux = new Size(variations[i].getName());

                // Setando o enable
                variationAux.enabled = showEnable && variations[i].isEnabled();
                sizes.add(variationAux);

                // This compares with the constructor's showEnable field, not the parameter. With
                // the field true it counts enabled entries; with it false it counts disabled ones.
                if (variationAux.enabled == this.showEnable) {
                    selectedCount++;
                    selectedVariation = variationAux;
                }
            }
        }

        // A removable variation with a single option is hidden.
        if(removeVariation && sizes.size() == 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }


        // Example: if only "M" qualifies, it is checked, selected becomes "M" and true is
        // returned. With zero or two qualifying entries, selected is cleared and false is
        // returned.
        if (selectedCount == 1) {
            selectedVariation.checked = true;
            selected = selectedVariation.name;
        } else {
            selected = "";
        }

        recyclerView.getAdapter().notifyDataSetChanged();

        return selectedCount == 1;
    }

    @Override
    public void changeOption(String value) {
        // Adapter callback: it stores the tapped value and notifies the listener without touching
        // any checked flags here.
        this.selected = value;
        listener.updateSelection(variationOffset);
    }

    @Override
    public void changeOptionsClass(Size option) {
    }

}
