/*
 * Mutable row built locally; its type picks how the row is shown, and product goes with product
 * rows.
 */
package br.com.mibevel.provider.model;

/**
 * Row of the search suggestions: type 0 product, 1 search term, 2 section header.
 */
public class SearchAutoComplete {
    private String name;
    /**
     * Not checked against 0 to 2; any int is stored.
     */
    private int type;
    private Product product;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
