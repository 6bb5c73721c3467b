/*
 * Two callback contracts for StoreShoplist work: one delivers a single StoreShoplist and the other
 * a list of them. Both report failure through returnError with a MibevelError.
 */
package br.com.mibevel.shoppinglistpresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreShoplist

public class ShoppingListCallbackV1 {
    /**
     * Answers with one StoreShoplist or a MibevelError.
     */
    public interface StoreShoplistReturn {
        open fun returnSuccess(result: StoreShoplist)
        open fun returnError(error: MibevelError)
    }

    public interface StoreShoplistsReturn {
        open fun returnSuccess(result: List<StoreShoplist>)
        open fun returnError(error: MibevelError)
    }
}
