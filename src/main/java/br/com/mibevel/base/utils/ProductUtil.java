package br.com.mibevel.base.utils;

import org.parceler.Parcel;

import br.com.mibevel.provider.model.Product;

/**
 * A product that carries a related product along, for the variation fragments; being a Product
 * itself, it can also be read as the product it describes.
 */
@Parcel
public class ProductUtil extends Product {

    public Product product_related;

    public Product getProduct_related() {
        return product_related;
    }
}
