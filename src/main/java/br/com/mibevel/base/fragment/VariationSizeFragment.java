/*
 * Builds a tree of SKU variation values for a product read directly rather than through a related
 * product, adds a size widget for each size level and refreshes selection state from the tree.
 * onCreateView unwraps the arguments. addVariations then sorts the levels, builds the tree,
 * creates the widgets and starts a refresh at the root. updateSelection later refreshes from the
 * level after the widget that changed. Stock is marked on a node whenever a SKU passing through it
 * has stock, not only when the node is created.
 */
package br.com.mibevel.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.ProductUtil;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.base.widget.MibevelProductVariation;
import br.com.mibevel.base.widget.MibevelProductVariationSize;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.parceler.Parcels;

@SuppressLint("ParcelCreator")
public class VariationSizeFragment extends Fragment implements MibevelProductVariation.Listener {

    private static String PRODUCT_VARIATION = "produto";
    private static String PRODUCT_VARIATION_INDEX = "index_change";
    private static String PRODUCT_VARIATION_LISTENER = "listener";
    private Product product;
    /**
     * Indexed like the sorted orderedVarations; only size levels get a widget, and the rest stay
     * null.
     */
    private MibevelProductVariation[] variations;
    private int varIndex = -1;
    private ProductVariationTree root;
    /**
     * Count of nodes created under root, used to size the array in updateAllVariations.
     */
    private int productVariationTreeSize;
    private MibevelProductVariation.Listener mListener;
    private Context context;
    private LinearLayout ll_variation_color_fragment;
    /**
     * Non-null only after a refresh with every level chosen.
     */
    private Sku selectedSku = null;

    public VariationSizeFragment() {
    }

    /**
     * Wraps the product and listener with Parceler into the arguments that onCreateView unwraps.
     */
    public static VariationSizeFragment setProduct(ProductUtil product, MibevelProductVariation.Listener listener) {

        VariationSizeFragment fragment_size = new VariationSizeFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(PRODUCT_VARIATION, Parcels.wrap(product));
        bundle.putParcelable(PRODUCT_VARIATION_LISTENER, Parcels.wrap(listener));
        fragment_size.setArguments(bundle);

        return fragment_size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_variation_size, container, false);

        ll_variation_color_fragment = (LinearLayout) view.findViewById(R.id.ll_variation_fragment);

        // Any exception here is printed, and the field being filled keeps its null value.
        try {
            if (getArguments().getParcelable(PRODUCT_VARIATION) != null) {
                this.product = (Product) Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION));
            }
            if (getArguments().getParcelable(PRODUCT_VARIATION_LISTENER) != null) {
                this.mListener = Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION_LISTENER));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured before addVariations, which passes it to each size widget.
        context = getContext();

        this.addVariations();

        return view;
    }

    /**
     * Method to add the variations widget into view
     */
    private void addVariations() {

        // check if product is ready
        if (product.getVariations() == null)
            return;

        // orderedVarations.get(0) in the tree builder needs this list to be present and non-empty.
        if (product.orderedVarations == null || product.orderedVarations.isEmpty())
            return;

        // sort the product variation
        Collections.sort(product.orderedVarations);

        // The tree follows the sorted orderedVarations order.
        this.createProductionVariationTree();

        // get the numbers variations
        this.variations = new MibevelProductVariation[product.orderedVarations.size()];

        // add the right widget to each variation
        for (int i = 0; i < product.orderedVarations.size(); i++) {
            if (product.orderedVarations.get(i).getType() == OrderVariation.Type.Size) {
                // The widget gets mListener and i as its level index; it is kept in variations
                // even when it is not added to the layout, so its selection is still read.
                this.variations[i] = new MibevelProductVariationSize(context, product.orderedVarations.get(i), mListener, i, true, true, false);

                // If exists more than one sku the variation can be added, else it's no need
                if (product.getSkus().size() > 1)
                    ll_variation_color_fragment.addView((MibevelProductVariationSize) variations[i]);
            }
        }

        // The refresh starts at the root with no levels chosen, so selectedSku ends null.
        this.updateAllVariations(0);
    }

    /**
     * Update all variations widget on Selection
     */
    private void updateAllVariations(int index) {
        // get the root of the tree
        ProductVariationTree start = root;

        // A null widget at an earlier level stops the descent there.
        for (int i = 0; i < index && i < product.orderedVarations.size(); i++) {
            // For index 1, with level 0 set to a value found under root, start becomes that child;
            // an unknown value ends the loop at root.
            ProductVariationTree startTemp = variations[i] == null ? null : start.getNode(variations[i].getSelected());
            if (startTemp != null) {
                start = startTemp;
            } else {
                break;
            }
        }

        // keep the sku is selected or not
        if (index == product.orderedVarations.size()) {
            // Reached only when index equals the level count, as from updateSelection on the last
            // level; the leaf's skuPosition is that of the first SKU that created it.
            selectedSku = product.getSkus().get(start.getSkuPosition());
        } else {
            selectedSku = null;
        }

        List<ProductVariationTree> nodes = new ArrayList<>();
        nodes.add(start);
        ProductVariationTree[] filhos = new ProductVariationTree[productVariationTreeSize];

        // Gathers nodes level by level from index; because nodes grows during the scan, level i's
        // children are appended and then skipped until the next level's pass.
        for (int i = index; i < product.orderedVarations.size(); i++) {
            int count = 0;
            for (int j = 0; j < nodes.size(); j++) {
                // A node qualifies when its first child belongs to level i; siblings always share
                // one level, because the builder creates them all under one frame.
                if (nodes.get(j).getChildsSize() != 0 && nodes.get(j).getNode(0).getType().equals(product.orderedVarations.get(i))) {
                    for (int k = 0; k < nodes.get(j).getChildsSize(); k++, count++) {
                        // count restarts each level and never exceeds productVariationTreeSize,
                        // since the nodes gathered at one level are distinct.
                        filhos[count] = nodes.get(j).getNode(k);
                        nodes.add(nodes.get(j).getNode(k));
                    }
                }
            }
        }

    }

    /**
     * Method to create a production tree
     */
    private void createProductionVariationTree() {
        // Replaces any earlier tree; the root has a placeholder label and a default
        // OrderVariation.
        root = new ProductVariationTree("root", new OrderVariation());
        productVariationTreeSize = 0;

        // One iterative depth-first pass per SKU inserts every combination of its values; each
        // level's values come from the SKU's variation map under that level's name.
        for (int i = 0; i < this.product.getSkus().size(); i++) {
            class ForStack {
                OrderVariation variation;
                int position;
                ProductVariationTree node;
            }
            Stack<ForStack> stack = new Stack<>();
            ForStack forStack = new ForStack();
            // Every walk starts at the first sorted level, under root.
            forStack.variation = product.orderedVarations.get(0);
            forStack.position = 0;
            forStack.node = root;

            while (true) {
                // Same as position < size: true while this SKU still has values left at the
                // current level.
                if (forStack.position <= this.product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size()
                        && forStack.position != this.product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size()) {
                    // busca nó
                    ProductVariationTree node = forStack.node.getNode(this.product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position));
                    // Shared nodes are found by value and reused, so the stored SKU position and
                    // SKU are those of the first SKU to reach the node.
                    if (node == null) {
                        node = new ProductVariationTree(this.product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position), forStack.variation);
                        node.setParent(forStack.node);
                        node.setSkuPosition(i);
                        node.setSku(product.getSkus().get(i));
                        // adiciona nó
                        forStack.node.addNode(node);
                        // Counts created nodes only; root is not included.
                        productVariationTreeSize++;
                    }
                    // verifica quantidade
                    if (this.product.getSkus().get(i).getSellers() != null) {
                        // Runs for nodes that already exist as well; setEnabled is only called
                        // with true, so an out-of-stock SKU never disables a node another SKU
                        // enabled.
                        for (int j = 0; j < this.product.getSkus().get(i).getSellers().size(); j++) {
                            if (this.product.getSkus().get(i).getSellers().get(j).quantity > 0) {
                                // Enabled if any seller of any sku reaching this node has stock.
                                node.setEnabled(true);
                                break;
                            }
                        }
                    }
                    // funcionamento do for
                    if (stack.size() + 1 >= this.product.orderedVarations.size()) {
                        // Last level: stay on this frame and move to the SKU's next value.
                        forStack.position++;
                    } else {
                        // add stack
                        stack.push(forStack);
                        // New frame one level deeper; after the push, the stack size equals the
                        // new level index.
                        forStack = new ForStack();
                        forStack.position = 0;
                        forStack.node = node;
                        forStack.variation = product.orderedVarations.get(stack.size());
                    }
                } else if (stack.size() != 0) {
                    // fim for - desempilhar
                    forStack = stack.pop();
                    // The parent level resumes at its next value; with an empty stack the SKU's
                    // walk ends.
                    forStack.position++;
                } else {
                    // fim for
                    break;
                }
            }

        }
    }

    @Override
    public void updateSelection(int index) {
        // index is the changed widget's level; refreshing from index + 1 treats it and all earlier
        // levels as chosen.
        this.updateAllVariations(index + 1);
    }

}
