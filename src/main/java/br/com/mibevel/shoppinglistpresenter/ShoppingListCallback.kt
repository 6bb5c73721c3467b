/*
 * Three callback contracts for shopping-list work that differ only in their success payload: a
 * ShoppingListResult, a list of ShoppingList or one ShoppingList. Each reports failure through
 * returnError with a MibevelError.
 */
package br.com.mibevel.shoppinglistpresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.ShoppingList
import br.com.mibevel.provider.model.ShoppingListResult

public class ShoppingListCallback {
    public interface ShoppingListResultReturn {
        open fun returnSuccess(result: ShoppingListResult)
        open fun returnError(error: MibevelError)
    }

    public interface ShoppingListsReturn {
        open fun returnSuccess(result: List<ShoppingList>)
        open fun returnError(error: MibevelError)
    }

    /**
     * Answers with one list; failures arrive as MibevelError.
     */
    public interface ShoppingListReturn {
        open fun returnSuccess(result: ShoppingList)
        open fun returnError(error: MibevelError)
    }

}
