/*
 * Receives product search results or a failure, each tagged with the current page number.
 */
package br.com.mibevel.base.interfaces;

import br.com.mibevel.provider.model.Product;

import java.util.List;

public interface SearchListener {

    void onSearchUpdated(List<Product> products, int currentPage);
    void onSearchError(int currentPage);
}
