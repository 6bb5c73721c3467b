/*
 * Default variation selector: a vertical list of named options under a title built from the
 * variation name. updateList rebuilds the shared options list and auto-selects a sole candidate,
 * setSelected moves the check mark by name, and adapter taps arrive in changeOption; setSelected
 * and changeOption report to the listener along with variationOffset.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ProductVariationDefaultAdapter;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.provider.model.OrderVariation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Esta classe gerencia o tipo 'default' de um produto.
 * <p>
 * Esta classe é responsável por exibir lista de criterios padrões para escolha do produto.
 */
public class MibevelProductVariationDefault extends RelativeLayout implements MibevelProductVariation,
        ProductVariationDefaultAdapter.ProductVariationDefaultListener {
    public static final String TYPE = "default";

    private RecyclerView recyclerView;
    private Context context;
    private View view;
    private OrderVariation variation;
    private String selected;
    private MibevelProductVariation.ListenerSimple listener;
    private int variationOffset;
    private boolean showEnable;
    private boolean version23_2;

    /**
     * Handed to the adapter in init; updateList clears and refills this same instance.
     */
    private List<Option> options;

    public MibevelProductVariationDefault(Context context, OrderVariation variation, MibevelProductVariation.ListenerSimple listener, int position, boolean showEnable, boolean version23_2, boolean hideBottomSeparator) {
        super(context);
        this.variation = variation;
        this.context = context;
        this.options = new ArrayList<>();
        this.listener = listener;
        this.variationOffset = position;
        this.selected = "";
        this.showEnable = showEnable;
        this.version23_2 = version23_2;

        init(hideBottomSeparator);
    }

    private void init(boolean hideBottomSeparator) {

        // Only the non-version23_2 layout gets its separator shown or hidden.
        if (version23_2) {
            this.view = inflate(this.context, R.layout.widget_product_variation_2, this);
        } else {
            this.view = inflate(this.context, R.layout.widget_product_variation, this);

            if (hideBottomSeparator) {
                this.view.findViewById(R.id.product_separator).setVisibility(GONE);
            } else {
                this.view.findViewById(R.id.product_separator).setVisibility(VISIBLE);
            }
        }

        TextView title = (TextView) view.findViewById(R.id.widget_product_variation_title);

        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.widget_product_variation_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter(new ProductVariationDefaultAdapter(this.context, this, this.options, this.showEnable));

        title.setText(this.getResources().getString(R.string.format_choose_something, variation.getName()));
    }

    /**
     * Unchecks whatever was checked and checks the option whose name equals selectedName exactly,
     * refreshing rows one by one. A null or empty name clears every option yet is still stored and
     * sent to the listener.
     */
    @Override
    public void setSelected(String selectedName) {
        this.selected = selectedName;

        if (this.options == null) {
            return;
        }

        for (int i = 0; i < this.options.size(); i++) {
            if (this.options.get(i).checked) {
                this.options.get(i).checked = false;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }

            if (selectedName == null || selectedName.isEmpty()) {
                continue;
            }

            if (selectedName.compareTo(this.options.get(i).name) == 0) {
                this.options.get(i).checked = true;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        this.listener.updateSelection(this.variationOffset);
    }

    public String getSelected() {
        return this.selected;
    }

    @Override
    @Nullable
    public OrderVariation getType() {
        return variation;
    }

    /**
     * The showEnable argument picks the background (white 255 or gray 237) and the enabled flags;
     * the field passed to the adapter is left unchanged.
     */
    public boolean updateList(ProductVariationTree[] options2, boolean showEnable, boolean hideIfOnlyOne) {
        int color = 237;

        if (showEnable) {
            color = 255;
        }

        this.view.setBackgroundColor(Color.rgb(color, color, color));
        this.options.clear();
        ProductVariationTree oldValue = null;
        int foundCount = 0;

        Option foundedOption = null;

        // In-place sort of the caller's array with nulls at the end and case-insensitive order,
        // ties broken case-sensitively, which puts duplicates next to each other: b, A, a sorts to
        // A, a, b.
        Arrays.sort(options2, new Comparator<ProductVariationTree>() {
            @Override
            public int compare(ProductVariationTree productVariationTree, ProductVariationTree t1) {
                if(t1 == null) {
                    return -1;
                }

                if (productVariationTree == null) {
                    return 1;
                }

                int result = productVariationTree.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
                return result != 0 ? result : productVariationTree.getName().compareTo(t1.getName());
            }
        });

        for (int i = 0; i < options2.length; i++) {
            ProductVariationTree curOption = options2[i];
            // Keeps the first of each run of equal names and drops nulls; equality here is
            // case-sensitive, so A and a stay separate options.
            if (curOption != null && (oldValue == null || !oldValue.getName().equals(curOption.getName()))) {
                oldValue = curOption;
                Option addOption = new Option(options2[i].getName());
                addOption.enabled = showEnable && options2[i].isEnabled();
                this.options.add(addOption);

                // When selectable, enabled options are candidates; when not, every option is
                // disabled and therefore each one counts.
                if (addOption.enabled == showEnable) {
                    foundCount++;
                    foundedOption = addOption;
                }
            }
        }



        // With hideIfOnlyOne, a list of exactly one distinct option is hidden.
        if (hideIfOnlyOne && this.options.size() == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // Exactly one candidate becomes checked and selected without a listener call and true is
        // returned; otherwise selected becomes empty and false is returned.
        if (foundCount == 1) {
            foundedOption.checked = true;
            this.selected = foundedOption.name;
        } else {
            this.selected = "";
        }

        // One full refresh covers both the rebuilt list and the auto-check.
        this.recyclerView.getAdapter().notifyDataSetChanged();
        return foundCount == 1;
    }

    /**
     * Adapter tap callback: records the name as selected and notifies the listener without
     * changing any checked flag here.
     */
    @Override
    public void changeOption(String nameOfSelectdElement) {
        this.selected = nameOfSelectdElement;
        listener.updateSelection(variationOffset);
    }

    @Override
    public void changeOptionsClass(Option option) { }

    public class Option {
        public String name;
        public boolean checked;
        public boolean enabled;

        /**
         * Options start enabled and unchecked; updateList sets enabled from showEnable and the
         * tree node.
         */
        public Option(String name) {
            this.enabled = true;
            this.checked = false;
            this.name = name;
        }
    }
}
