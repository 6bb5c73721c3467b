/*
 * Defines the single listener for loading a CategoryTree, with a MibevelError path on failure.
 */
package br.com.mibevel.categorypresenter

import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.provider.model.MibevelError

class CategoryCallback {
    interface CategoryTreeReturn {
        fun returnSuccess(result: CategoryTree)
        fun returnError(error: MibevelError)
    }
}
