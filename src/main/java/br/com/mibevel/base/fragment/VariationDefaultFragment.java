/*
 * Builds a tree of one product's SKU variation values and shows a selector widget for each
 * color-type variation. onCreateView unwraps the product and listener from the arguments set by
 * setProduct. addVariations then sorts the ordered variations, fills root through
 * createProductionVariationTree, creates the widgets and calls updateAllVariations.
 * updateAllVariations follows the widgets' selected values down the tree and sets selectedSku once
 * every level has a value. The tree, the widget array and the node count are shared fields, so the
 * tree has to exist before any refresh; updateSelection, the Listener callback, refreshes from the
 * level after the one that changed.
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
import br.com.mibevel.base.widget.MibevelProductVariationDefault;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Sku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.parceler.Parcels;

@SuppressLint("ParcelCreator")
public class VariationDefaultFragment extends Fragment implements MibevelProductVariation.Listener {

    private static String PRODUCT_VARIATION = "produto";
    private static String PRODUCT_VARIATION_INDEX = "index_change";
    private static String PRODUCT_VARIATION_LISTENER = "listener";
    private ProductUtil product;
    /**
     * One slot per entry of the sorted orderedVarations, so slot i is level i of the tree; slots
     * for non-color levels stay null.
     */
    private MibevelProductVariation[] variations;
    private int varIndex = -1;
    /**
     * Root made by createProductionVariationTree; its children are the values of the first sorted
     * variation.
     */
    private ProductVariationTree root;
    /**
     * Number of nodes created under root, not counting root, used to size the array filled in
     * updateAllVariations.
     */
    private int productVariationTreeSize;
    private MibevelProductVariation.Listener mListener;
    private Context context;
    private LinearLayout ll_variation_fragment;
    /**
     * Set only when a value is chosen at every level, otherwise null.
     */
    private Sku selectedSku = null;

    public VariationDefaultFragment() {
    }

    /**
     * Stores the product and listener as Parceler-wrapped arguments, which onCreateView reads
     * back.
     */
    public static VariationDefaultFragment setProduct(ProductUtil product, MibevelProductVariation.Listener listener) {

        VariationDefaultFragment fragment_size = new VariationDefaultFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(PRODUCT_VARIATION, Parcels.wrap(product));
        bundle.putParcelable(PRODUCT_VARIATION_LISTENER, Parcels.wrap(listener));
        fragment_size.setArguments(bundle);

        return fragment_size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_variation_default, container, false);

        ll_variation_fragment = (LinearLayout) view.findViewById(R.id.ll_variation_fragment);

        // Any exception while reading the arguments is printed and leaves the field it was filling
        // unset.
        try {
            if (getArguments().getParcelable(PRODUCT_VARIATION) != null) {
                this.product = (ProductUtil) Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION));
            }
            if (getArguments().getParcelable(PRODUCT_VARIATION_LISTENER) != null) {
                this.mListener = Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION_LISTENER));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taken before addVariations because each widget is built with this context.
        context = getContext();

        this.addVariations();

        return view;
    }

    /**
     * Method to add the variations widget into view
     */
    private void addVariations() {

        // check if product is ready
        if (product.getProduct_related().getVariations() == null)
            return;

        // The tree builder reads orderedVarations.get(0), so an absent or empty list has to stop
        // here before the tree is built.
        if (product.getProduct_related().orderedVarations == null || product.getProduct_related().orderedVarations.isEmpty())
            return;

        // sort the product variation
        Collections.sort(product.getProduct_related().orderedVarations);

        // The tree follows the sorted orderedVarations order, as the widget indices do.
        this.createProductionVariationTree();

        // get the numbers variations
        this.variations = new MibevelProductVariation[product.getProduct_related().orderedVarations.size()];

        // add the right widget to each variation
        for (int i = 0; i < product.getProduct_related().orderedVarations.size(); i++) {
            if (product.getProduct_related().orderedVarations.get(i).getType() == OrderVariation.Type.Color) {

                // The widget receives mListener, not this fragment, and i as its level index; it
                // stays in variations even when it is not added to the layout, so its selection is
                // still read.
                this.variations[i] = new MibevelProductVariationDefault(context, product.getProduct_related().orderedVarations.get(i), mListener, i, true, true, false);

                // If exists more than one sku the variation can be added, else it's no need
                if (product.getProduct_related().getSkus().size() > 1)
                    ll_variation_fragment.addView((MibevelProductVariationDefault) variations[i]);
            }
        }

        // varIndex starts at -1, so the refresh begins at level 0 unless a positive level was
        // stored.
        if (varIndex > 0) {
            updateAllVariations(varIndex);
        } else {
            updateAllVariations(0);
        }
    }

    /**
     * Update all variations widget on Selection
     */
    private void updateAllVariations(int index) {
        // get the root of the tree
        ProductVariationTree start = root;

        // Descends one level per chosen variation: with index 2 it moves from root to the selected
        // value at level 0, then to the selected value at level 1.
        for (int i = 0; i < index && i < product.getProduct_related().orderedVarations.size(); i++) {
            try {
                ProductVariationTree startTemp = start.getNode(variations[i].getSelected());
                if (startTemp != null) {
                    start = startTemp;
                } else {
                    break;
                }
            } catch (Exception ignored) {
                // A non-color level has no widget, so variations[i] is null and the caught
                // exception ends the descent at the node reached so far.
                break;
            }
        }

        // keep the sku is selected or not
        if (index == product.getProduct_related().orderedVarations.size()) {
            // With every level chosen, start is a leaf and its skuPosition indexes the SKU list; a
            // leaf reached by several SKUs keeps the index of the SKU that created it.
            selectedSku = product.getProduct_related().getSkus().get(start.getSkuPosition());
        } else {
            selectedSku = null;
        }

        List<ProductVariationTree> nodes = new ArrayList<>();
        nodes.add(start);
        ProductVariationTree[] filhos = new ProductVariationTree[productVariationTreeSize];

        // Collects children level by level from index; nodes grows while it is scanned, so the
        // children added for level i are scanned in the same pass but skipped, because their own
        // children belong to level i+1.
        for (int i = index; i < product.getProduct_related().orderedVarations.size(); i++) {
            // count restarts for each level, so filhos ends with the nodes of the last level; it
            // cannot pass productVariationTreeSize, since those nodes are distinct.
            int count = 0;
            for (int j = 0; j < nodes.size(); j++) {
                if (nodes.get(j).getChildsSize() != 0 && nodes.get(j).getNode(0).getType().equals(product.getProduct_related().orderedVarations.get(i))) {
                    for (int k = 0; k < nodes.get(j).getChildsSize(); k++, count++) {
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
        // Rebuilds the tree from scratch on each call.
        root = new ProductVariationTree("root", new OrderVariation());
        productVariationTreeSize = 0;

        // Inserts each SKU's value combinations with an iterative depth-first walk. Example with
        // levels Color then Size: SKU 0 {Color:[Red], Size:[P, M]} creates Red, P and M; SKU 1
        // {Color:[Red], Size:[G]} finds Red and adds only G, so the count is 4.
        for (int i = 0; i < this.product.getProduct_related().getSkus().size(); i++) {
            // Frame of the walk: the level's variation, the index into this SKU's value list for
            // it, and the parent node.
            class ForStack {
                OrderVariation variation;
                int position;
                ProductVariationTree node;
            }
            Stack<ForStack> stack = new Stack<>();
            ForStack forStack = new ForStack();
            forStack.variation = product.getProduct_related().orderedVarations.get(0);
            forStack.position = 0;
            forStack.node = root;

            while (true) {
                // Same as position < size of this SKU's value list, which the map holds under
                // OrderVariation.getName().
                if (forStack.position <= this.product.getProduct_related().getSkus().get(i).getVariations().get(forStack.variation.getName()).size()
                        && forStack.position != this.product.getProduct_related().getSkus().get(i).getVariations().get(forStack.variation.getName()).size()) {
                    // busca nó
                    ProductVariationTree node = forStack.node.getNode(this.product.getProduct_related().getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position));
                    // Only a new node gets this SKU's position, the SKU itself and the stock
                    // check, so a node shared with later SKUs keeps what its first SKU gave it.
                    if (node == null) {
                        node = new ProductVariationTree(this.product.getProduct_related().getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position), forStack.variation);
                        node.setParent(forStack.node);
                        node.setSkuPosition(i);
                        node.setSku(product.getProduct_related().getSkus().get(i));
                        // verifica quantidade
                        if (this.product.getProduct_related().getSkus().get(i).getSellers() != null) {
                            // Enabled when any seller of this SKU has a quantity above zero;
                            // otherwise setEnabled is not called.
                            for (int j = 0; j < this.product.getProduct_related().getSkus().get(i).getSellers().size(); j++) {
                                if (this.product.getProduct_related().getSkus().get(i).getSellers().get(j).quantity > 0) {
                                    node.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        // adiciona nó
                        forStack.node.addNode(node);
                        productVariationTreeSize++;
                    }
                    // funcionamento do for
                    if (stack.size() + 1 >= this.product.getProduct_related().orderedVarations.size()) {
                        // At the last level, move to this SKU's next value there instead of
                        // descending.
                        forStack.position++;
                    } else {
                        // add stack
                        stack.push(forStack);
                        // Descends: after the push the stack depth is the new level's index, and
                        // the parent is the node just found or created.
                        forStack = new ForStack();
                        forStack.position = 0;
                        forStack.node = node;
                        forStack.variation = product.getProduct_related().orderedVarations.get(stack.size());
                    }
                } else if (stack.size() != 0) {
                    // fim for - desempilhar
                    forStack = stack.pop();
                    // This level's values are used up, so the parent frame resumes at its next
                    // value; with an empty stack the SKU is done.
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
        // The widget at level index changed, so levels 0 through index count as chosen; on the
        // last level, index + 1 equals the level count and selectedSku gets set.
        this.updateAllVariations(index + 1);
    }

}
