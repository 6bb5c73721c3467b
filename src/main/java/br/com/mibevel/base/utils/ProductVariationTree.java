/*
 * Builds a tree of a product's variation values, one level per entry in the product's ordered
 * variation list, so each root-to-leaf path spells one combination such as a color then a size.
 * generate walks every SKU with an explicit stack instead of recursion. It reuses child nodes that
 * match by name and creates the missing ones. Each created node keeps the first SKU and SKU index
 * that reached it, and is enabled when that SKU has a seller with positive quantity. Enabling
 * climbs the parent links, so a branch is enabled when any node below it is.
 */
package br.com.mibevel.base.utils;

import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ProductVariationTree {
    private ProductVariationTree parent;
    private boolean enabled = false;
    private String name;
    private OrderVariation type;
    private List<ProductVariationTree> childs;
    private Sku sku;
    private int skuPosition;

    /**
     * Root node, reachable only through create(); its name and empty OrderVariation are
     * placeholders and sku stays null.
     */
    private ProductVariationTree() {
        parent = null;
        name = "root";
        type = new OrderVariation();
        childs = new ArrayList<>();
        sku = null;
    }

    public ProductVariationTree(String name, OrderVariation type) {
        parent = null;
        this.name = name;
        this.type = type;
        childs = new ArrayList<>();
        sku = null;
    }

    public OrderVariation getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Sku getSku() {
        return sku;
    }

    public int getSkuPosition() {
        return skuPosition;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public void setSkuPosition(int skuPosition) {
        this.skuPosition = skuPosition;
    }

    /**
     * Only true propagates: enabling a node enables each ancestor, while disabling touches this
     * node alone. The early return on an unchanged value stops the climb at the first ancestor
     * that is already enabled.
     */
    public void setEnabled(boolean hasStock) {
        if (this.enabled == hasStock) return;

        this.enabled = hasStock;

        if (enabled && parent != null) {
            parent.setEnabled(enabled);
        }
    }

    public void setParent(ProductVariationTree parent) {
        this.parent = parent;
    }

    public void addNode(ProductVariationTree son) {
        childs.add(son);
    }

    /**
     * Linear search returning the first child with that name, or null when none matches; generate
     * uses the null to decide to create a node.
     */
    public ProductVariationTree getNode(String value) {
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).name.equals(value)) {
                return childs.get(i);
            }
        }

        return null;
    }

    public ProductVariationTree getNode(int position) {
        return childs.get(position);
    }

    public int getChildsSize() {
        return childs.size();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(OrderVariation type) {
        this.type = type;
    }

    public List<ProductVariationTree> getChilds() {
        return childs;
    }

    public void setChilds(List<ProductVariationTree> childs) {
        this.childs = childs;
    }

    public  static  ProductVariationTree create(){
        return new ProductVariationTree();
    }

    /**
     * One traversal frame: the node being filled, the variation level whose values become its
     * children, and the current index into the SKU's value list for that variation.
     */
    private static class ForStack {
        private ProductVariationTree node;
        private OrderVariation variation;
        private int position;
    }

    /**
     * Returns how many nodes were created, not the tree size. Trace with ordered variations
     * [Color, Size] and one SKU with Color=[Red], Size=[M]: Red is created under base (total 1)
     * and its frame is pushed; M is created under Red (total 2) and, being on the last level, its
     * index moves to 1; that frame is exhausted, so the Color frame is popped and advanced to 1;
     * it is also exhausted and the stack is empty, so the result is 2.
     */
    public static int generate(ProductVariationTree base, Product product) {
        int total = 0;

        for (int i = 0; i < product.getSkus().size(); i++) {
            Stack<ForStack> stack = new Stack<>();
            ForStack fs = new ForStack();
            fs.variation = product.orderedVarations.get(0);
            fs.position = 0;
            fs.node = base;

            if(product.getSkus().get(i).getVariations() == null){
                continue;
            }

            // The walk for this SKU also ends when the SKU has no value list for the current
            // level's variation, even with frames still stacked.
            while (product.getSkus().get(i).getVariations().get(fs.variation.getName()) != null
                    && fs.position <= product.getSkus().get(i).getVariations()
                    .get(fs.variation.getName()).size()) {

                if (fs.position == product.getSkus().get(i).getVariations()
                        .get(fs.variation.getName()).size()) {
                    if (stack.size() == 0) break;

                    fs = stack.pop();
                    fs.position++;
                } else {
                    ProductVariationTree node = fs.node.getNode(product.getSkus().get(i).getVariations()
                            .get(fs.variation.getName()).get(fs.position));

                    if (node == null) {
                        node = new ProductVariationTree(product.getSkus().get(i).getVariations()
                                .get(fs.variation.getName()).get(fs.position),
                                fs.variation);
                        node.setParent(fs.node);
                        node.setSkuPosition(i);
                        node.setSku(product.getSkus().get(i));
                        if(product.getSkus().get(i).getSellers() != null){
                            for(int j = 0; j < product.getSkus().get(i).getSellers().size(); j++){
                                if(product.getSkus().get(i).getSellers().get(j).quantity > 0){
                                    node.setEnabled(true);
                                    break;
                                }
                            }
                        }



                        fs.node.addNode(node);
                        total++;
                    }


                    // stack.size() + 1 is the depth of the current level; descend while a deeper
                    // ordered variation exists, otherwise step to the next value on this last
                    // level.
                    if (stack.size() + 1 < product.orderedVarations.size()) {
                        stack.push(fs);

                        fs = new ForStack();
                        fs.position = 0;
                        fs.node = node;
                        fs.variation = product.orderedVarations.get(stack.size());
                    } else {
                        fs.position++;
                    }
                }
            }
        }

        return total;
    }
}
