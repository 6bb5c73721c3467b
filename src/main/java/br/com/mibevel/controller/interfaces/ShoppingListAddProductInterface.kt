/*
 * Declares adding a product and sku with a quantity to a shopping list, and a guard method that
 * receives the action to run.
 */
package br.com.mibevel.controller.interfaces

import android.content.Context
import android.support.v4.app.FragmentActivity

interface ShoppingListAddProductInterface {
    companion object {
        const val ADD_TO_SHOPPING_LIST = "addToShoppingList"
    }
    val isEnabled: Boolean
    fun doAddProduct(activity: FragmentActivity, product: Any, sku: Any, quantity: Int)
    fun doIfCanAddProduct(context: Context, action: () -> Unit)
}
