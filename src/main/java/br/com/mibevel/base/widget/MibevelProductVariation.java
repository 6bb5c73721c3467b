/*
 * Contract for a product variation selector: selection by name, its variation type, and
 * updateList, which rebuilds the options from a ProductVariationTree array.
 */
package br.com.mibevel.base.widget;

import android.support.annotation.Nullable;

import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.provider.model.OrderVariation;

public interface MibevelProductVariation {

    void setSelected(String selected);
    String getSelected();

    /**
     * Retorna o tipo da variação
     * @return {@link OrderVariation}
     */
    @Nullable
    OrderVariation getType();
    boolean updateList(ProductVariationTree[] addList, boolean showEnable, boolean hideIfOnlyOne);

    interface Listener extends ListenerSimple {

    }

    interface ListenerSimple {
        /**
         * The widgets here pass the position they were built with, identifying which variation
         * changed.
         */
        void updateSelection(int offset);
    }
}
