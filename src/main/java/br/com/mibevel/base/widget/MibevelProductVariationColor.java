/*
 * Color variation selector: a four-column grid of swatches whose adapter reads the colors list
 * owned by this widget. updateList refills that list in place from a ProductVariationTree array
 * and notifies the adapter, auto-selecting a sole candidate; setSelected moves the check mark by
 * name; taps arrive through changeOption. Both setSelected and changeOption report to the listener
 * with the widget's variationOffset.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ProductVariationColorAdapter;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.singleton.StoreConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Esta classe gerencia o tipo 'cor' de um produto.
 * <p/>
 * Esta classe é responsável por exibir uma lista de cores para que o usuário
 * possa escolher uma delas.
 */
public class MibevelProductVariationColor extends RelativeLayout implements ProductVariationColorAdapter
        .ProductVariationColorListener, MibevelProductVariation {
    public static final String TYPE = "cor";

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
     * Shared with the adapter created in init, so it must be cleared and refilled, never replaced.
     */
    private ArrayList<Color> colors;

    public MibevelProductVariationColor(Context context, OrderVariation type, MibevelProductVariation
            .ListenerSimple listener, int position, boolean showEnable, boolean version23_2, boolean
                                               hideBottomSeparator) {
        super(context);
        this.variation = type;
        this.context = context;
        this.colors = new ArrayList<>();
        this.selected = "";
        this.listener = listener;
        this.variationOffset = position;
        this.showEnable = showEnable;
        this.version23_2 = version23_2;

        init(hideBottomSeparator);
    }

    private void init(boolean hideBottomSeparator) {

        // hideBottomSeparator only affects the older layout; the version23_2 layout gets no
        // separator toggle here.
        if (version23_2) {
            this.view = inflate(this.context, R.layout.widget_product_variation_2, this);
        } else {
            this.view = inflate(this.context, R.layout.widget_product_variation, this);

            if (hideBottomSeparator) {
                this.view.findViewById(R.id.product_separator).setVisibility(GONE);
            } else {
                this.view.findViewById(R.id.product_separator).setVisibility(VISIBLE);;
            }
        }

        TextView title = (TextView) view.findViewById(R.id.widget_product_variation_title);

        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.widget_product_variation_view);
        this.recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.context, 4, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the grid scrolls with the enclosing page instead of on its
        // own.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter(new ProductVariationColorAdapter(this.context, this, this.colors, this.showEnable));

        title.setText(variation.getName());
        this.recyclerView.clearFocus();

    }

    @Override
    @Nullable
    public OrderVariation getType() {
        return variation;
    }

    /**
     * Listener callback from ProductVariationColorAdapter on a tap; stores the name without
     * touching any checked flag here.
     */
    @Override
    public void changeOption(String nameOfSelectdElement) {
        this.selected = nameOfSelectdElement;
        this.listener.updateSelection(this.variationOffset);
    }

    @Override
    public void changeOptionClass(Color color) {

    }

    /**
     * Stores the name even if no color matches it. Each checked color is unchecked, then the color
     * whose name equals selectedName exactly (case-sensitive) is checked, refreshing only changed
     * rows; null or empty leaves all unchecked. The listener is notified in every case past the
     * null-list check.
     */
    @Override
    public void setSelected(String selectedName) {
        this.selected = selectedName;

        if (this.colors == null) {
            return;
        }

        for (int i = 0; i < this.colors.size(); i++) {
            if (this.colors.get(i).checked) {
                this.colors.get(i).checked = false;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }

            if (selectedName == null || selectedName.isEmpty()) {
                continue;
            }

            if (selectedName.compareTo(this.colors.get(i).name) == 0) {
                this.colors.get(i).checked = true;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        this.listener.updateSelection(this.variationOffset);
    }

    @Override
    public String getSelected() {
        return selected;
    }

    /**
     * Background is white (255) when options are selectable and light gray (237) when not; the
     * showEnable parameter, not the field given to the adapter, decides this and the enabled
     * flags.
     */
    @Override
    public boolean updateList(ProductVariationTree[] colors2, boolean showEnable, boolean hideIfOnlyOne) {
        int color = 237;

        if (showEnable) {
            color = 255;
        }

        this.view.setBackgroundColor(android.graphics.Color.rgb(color, color, color));
        this.colors.clear();
        ProductVariationTree oldValue = null;
        int foundCount = 0;

        Color foundedColor = null;

        // Sorts the caller's array in place: nulls last, names case-insensitively with a
        // case-sensitive tie-break, so identical names end up adjacent for the dedup below.
        // Example: Red, azul, null, Red becomes azul, Red, Red, null.
        Arrays.sort(colors2, new Comparator<ProductVariationTree>() {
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

        Map<String, String> colorImages;

        // Swatch images come from a store configuration JSON keyed by lower-case color name;
        // without that configuration every image is null.
        if (StoreConfig.getInstance(context).getConfiguration(ConfigurationEnum.productVariationColorImages) == null) {
            colorImages = new HashMap<>();
        } else {
            colorImages = StoreConfig.getInstance(this.context).getConfigurationJson(ConfigurationEnum.productVariationColorImages);
        }

        for (int i = 0; i < colors2.length; i++) {
            ProductVariationTree curColor = colors2[i];
            // Skips nulls and any name equal to the last kept one, so the example above yields
            // azul and Red.
            if (curColor != null && (oldValue == null || !oldValue.getName().equals(curColor.getName()))) {

                oldValue = curColor;
                Color addColor = new Color();
                addColor.name = colors2[i].getName();
                // A color is enabled only when the list is shown as selectable and its tree node
                // is enabled.
                addColor.enabled = showEnable && colors2[i].isEnabled();
                addColor.image = colorImages.get(addColor.name.toLowerCase());
                this.colors.add(addColor);

                // Counts candidates: with showEnable true these are the enabled colors; with
                // showEnable false every color is disabled, so all of them count.
                if (addColor.enabled == showEnable) {
                    foundCount++;
                    foundedColor = addColor;
                }
            }
        }



        // With hideIfOnlyOne the widget is hidden when a single distinct color remains, whether or
        // not it is enabled.
        if (hideIfOnlyOne && this.colors.size() == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // A sole candidate is checked and selected directly, without notifying the listener, and
        // the return value tells the caller this happened; zero or several candidates reset the
        // selection to empty.
        if (foundCount == 1) {
            foundedColor.checked = true;
            this.selected = foundedColor.name;
        } else {
            this.selected = "";
        }

        this.recyclerView.getAdapter().notifyDataSetChanged();
        return foundCount == 1;
    }

    public class Color {
        public String name;
        public boolean checked;
        public boolean enabled;
        public String image;

        /**
         * New colors start unchecked and enabled; updateList overwrites enabled.
         */
        public Color() {
            this.checked = false;
            this.enabled = true;
        }
    }
}
