/*
 * Shows color selectors for a product's variations and works out which SKU the current choices
 * identify. onCreateView unwraps the product and a listener from Parceler arguments. addVariations
 * then sorts the ordered variations, builds a tree of variation values from all SKUs with one
 * level per ordered variation, and creates a selector at each color level. updateAllVariations
 * walks the tree along the selectors' choices and sets selectedSku only when asked to cover every
 * level; updateSelection re-runs it after a selector reports a change.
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
import br.com.mibevel.base.widget.MibevelProductVariationColor;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.parceler.Parcels;

@SuppressLint("ParcelCreator")
public class VariationColorFragment extends Fragment implements MibevelProductVariation.Listener {



    private Product product;
    private LinearLayout ll_variation_color_fragment;
    private MibevelProductVariation.Listener mListener;
    private static String PRODUCT_VARIATION = "produto";
    private static String PRODUCT_VARIATION_INDEX = "index_change";
    private static String PRODUCT_VARIATION_LISTENER = "listener";
    private Context context;

    /**
     * Top of the variation tree; its children are values of the first ordered variation.
     */
    private ProductVariationTree root;
    /**
     * Count of nodes created under root, which sizes the candidate array in updateAllVariations.
     */
    private int productVariationTreeSize;
    /**
     * One slot per ordered variation, filled only at color levels; other slots stay null.
     */
    private MibevelProductVariation[] variations;
    private int varIndex = -1;

    public static VariationColorFragment setProduct(ProductUtil product, MibevelProductVariation.Listener listener) {
        Bundle args = new Bundle();
        // Product and listener are wrapped with Parceler, so both must be Parceler-compatible to
        // be stored.
        args.putParcelable(PRODUCT_VARIATION, Parcels.wrap(product));
        args.putParcelable(PRODUCT_VARIATION_LISTENER, Parcels.wrap(listener));
        VariationColorFragment fragment = new VariationColorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_variation_color, container, false);

        ll_variation_color_fragment = (LinearLayout) view.findViewById(R.id.ll_variation_color_fragment);

        // A failure while unwrapping is printed and ignored, leaving product or mListener as they
        // were.
        try {
            if(getArguments().getParcelable(PRODUCT_VARIATION)!=null)
                product = (Product) Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION));

            if(getArguments().getParcelable(PRODUCT_VARIATION_LISTENER)!=null)
                mListener = ((MibevelProductVariation.Listener) Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION_LISTENER)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = getContext();

        addVariations();
        return view;
    }

    private void addVariations(){
        // Nothing is built when the product has no variations or no ordered variation list.
        if(product.getVariations()==null)
            return;
        if(product.orderedVarations == null || product.orderedVarations.isEmpty())
            return;
        // Sorting happens before the tree is built, so the tree and the selectors follow the
        // same order.
        Collections.sort(product.orderedVarations);
        createProductionVariationTree();

        variations = new MibevelProductVariation[product.orderedVarations.size()];

        for(int x=0;x<product.orderedVarations.size();x++) {
            if(product.orderedVarations.get(x).getType() == OrderVariation.Type.Color) {
                variations[x] = new MibevelProductVariationColor(context,
                        product.orderedVarations.get(x),
                            mListener,
                            x,
                            true,
                            true,
                            false);
                // Each color slot gets a selector, but it is added to the layout only when the
                // product has more than one SKU.
                if(product.getSkus().size()>1)
                    ll_variation_color_fragment.addView((MibevelProductVariationColor) variations[x]);
            }
        }
        // Index 0 starts at root and collects candidates for every level, leaving selectedSku
        // null.
        updateAllVariations(0);
    }

    /**
     * Walks index levels down from root following each selector's choice; with a single color
     * level, updateAllVariations(1) follows the chosen color to its node and, since 1 equals the
     * level count, takes the SKU position stored on it.
     */
    private void updateAllVariations(int index){
        int actualCount = 0;
        ProductVariationTree actual = root;

        while(actualCount<index){
            if(actualCount>=product.orderedVarations.size())
                break;
            // Reads variations[actualCount], which is null for non-color levels; the walk stops if
            // one is reached.
            ProductVariationTree aux = variations[actualCount] == null ? null
                    : actual.getNode(variations[actualCount].getSelected());
            if(aux==null)
                break;
            actual = aux;
            actualCount++;
        }
        //Check the last item
        if(index==product.orderedVarations.size())
            selectedSku = product.getSkus().get(actual.getSkuPosition());
        else
            selectedSku = null;

        // allLevel grows while it is scanned, so nodes added for one level are scanned again for
        // the next; a node contributes children only when they belong to the level being
        // collected.
        List<ProductVariationTree> allLevel = new ArrayList<>();
        allLevel.add(actual);
        ProductVariationTree[] allPossibles = new ProductVariationTree[productVariationTreeSize];

        // Collect the nodes available at each remaining variation level
        for(; index<product.orderedVarations.size(); index++){
            // position restarts at 0 for each level, so each level overwrites allPossibles from
            // its start.
            int position = 0;
            for(int x=0;x<allLevel.size();x++){
                if(allLevel.get(x).getChildsSize()==0)
                    continue;
                if(allLevel.get(x).getNode(0).getType().equals(product.orderedVarations.get(index))) {
                    for(int y=0;y<allLevel.get(x).getChildsSize();y++){
                        allPossibles[position] = allLevel.get(x).getNode(y);
                        allLevel.add(allLevel.get(x).getNode(y));
                        position++;
                    }
                }
            }
        }
    }

    /**
     * Set by updateAllVariations: the SKU of the fully chosen path, or null while any level is
     * still open.
     */
    private Sku selectedSku = null;


    /**
     * Builds the variation tree of all SKUs, simulating nested loops with a stack.
     * Root -> Color
     * */
    class ForStack{
        /**
         * position indexes the current SKU's value list for variation, the level this frame
         * iterates; node is the parent that receives those values.
         */
        int position;
        OrderVariation variation;
        ProductVariationTree node;
    }
    private void createProductionVariationTree(){
        root = new ProductVariationTree("root", new OrderVariation());
        productVariationTreeSize = 0;

        // Each SKU is walked depth first; a SKU with Color [Blue] and Size [S, M], ordered Color
        // then Size, gives root -> Blue -> S and M, and a second SKU with Blue reuses that Blue
        // node.
        for(int size = 0;size<product.getSkus().size();size++){
            Stack<ForStack> forStack = new Stack<>();

            ForStack fs  = new ForStack();
            fs.variation = product.orderedVarations.get(0);
            fs.position = 0;
            fs.node = root;

            while(true){
                // Each SKU must hold a value list under every ordered variation's name, since the
                // list is read here without a null check.
                if(fs.position<=product.getSkus().get(size).getVariations().get(fs.variation.getName()).size()){
                    if(fs.position!=product.getSkus().get(size).getVariations().get(fs.variation.getName()).size()){

                        //Check if exists
                        ProductVariationTree aux = fs.node.getNode(product.getSkus().get(size).getVariations().get(fs.variation.getName()).get(fs.position));
                        // A new node records this SKU's position and object; an existing node
                        // keeps those of the SKU that created it.
                        if(aux==null){
                            aux = new ProductVariationTree(product.getSkus().get(size).getVariations().get(fs.variation.getName()).get(fs.position), fs.variation);
                            aux.setParent(fs.node);
                            aux.setSkuPosition(size);
                            aux.setSku( product.getSkus().get(size) );

                            fs.node.addNode(aux);
                            productVariationTreeSize++;
                        }

                        //Enabled when any seller has stock
                        if(product.getSkus().get(size).getSellers()!=null) {
                            // Once enabled, a node stays enabled; nothing here turns it off for a
                            // later SKU without stock.
                            for (int x = 0; x < product.getSkus().get(size).getSellers().size(); x++){
                                if (product.getSkus().get(size).getSellers().get(x).quantity > 0){
                                    aux.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        // At the last level the frame only moves to the next value; otherwise it
                        // is pushed and a child frame starts on the next level, whose index equals
                        // the new stack depth.
                        if(forStack.size() + 1 >= product.orderedVarations.size()) {
                            fs.position++;
                            continue;
                        }
                        forStack.push(fs);
                        ForStack fs2  = new ForStack();
                        fs2.position = 0;
                        fs2.node = aux;
                        fs2.variation = product.orderedVarations.get(forStack.size());
                        fs = fs2;
                        continue;
                    }
                    else if(fs.position==product.getSkus().get(size).getVariations().get(fs.variation.getName()).size()){
                        // A finished level returns to its parent frame and moves to the parent's
                        // next value; with the stack empty the SKU is done and the loop breaks.
                        if(forStack.size()!=0) {
                            fs = forStack.pop();
                            fs.position++;
                            continue;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void updateSelection(int index_change) {
        // Rebuilds from the level after the changed one so the walk passes through the new choice;
        // a change at level 0 walks one level.
        updateAllVariations(index_change+1);
    }

}
