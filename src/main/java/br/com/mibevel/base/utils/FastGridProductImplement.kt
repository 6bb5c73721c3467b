/*
 * Handles the three actions of a product grid cell: adding to the cart, adding to a shopping list
 * and opening the product screen. Both add actions open a ChooseQuantitySkuDialog and act only in
 * its onSelected callback. The cart path builds one CartItem and sends it through CartService. On
 * success it saves the returned Cart via CartManager and shows the added alert. The list path
 * hands the chosen sku and quantity to the shopping list controller.
 */
package br.com.mibevel.base.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import android.support.v4.app.FragmentActivity

import br.com.mibevel.base.ProductActivity
import br.com.mibevel.base.adapter.GridProductAdapter
import br.com.mibevel.base.cart.CartManager
import br.com.mibevel.base.controller.CompatShoppingListController
import br.com.mibevel.base.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.cartpresenter.CartCallback
import br.com.mibevel.cartpresenter.CartService
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.utils.base.CartUtils

import com.google.gson.Gson

class FastGridProductImplement(val activity: Activity)
    : GridProductAdapter.GridProductListener {

    override fun clickAddCart(product: Product?) {
        // A null product ends the action silently without opening any dialog.
        if (product == null) {
            return
        }

        val dialog = ChooseQuantitySkuDialog(activity, null, product)
        dialog.listener = (object : ChooseQuantitySkuDialog.Listener {
            override fun onSelected(sku: Sku, quantity: Int) {
                // The loading dialog is dismissed in both callbacks below, on success and on
                // error.
                ToolbarActivityHelper.showLoadingDialog(activity)

                val cartItem = CartItem()
                cartItem.quantity = quantity
                cartItem.cartId = CartUtils.getId(activity)

                cartItem.skuId = sku.id

                // Uses the first seller's id when it is present and non-empty; otherwise the
                // literal "1" is sent as sellerId.
                if (sku.sellers.isNotEmpty() && sku.sellers[0] != null && !TextUtils.isEmpty(sku.sellers[0].id)) {
                    cartItem.sellerId = sku.sellers[0].id
                } else {
                    cartItem.sellerId = "1"
                }

                cartItem.id = product.id

                val items = ArrayList<CartItem>()
                items.add(cartItem)

                CartService.getInstance(activity).addProduct(items, object : CartCallback.CartReturn {
                    override fun returnSuccess(result: Cart) {
                        // The quantity dialog closes only on success; on error it stays open while
                        // the toast shows the message.
                        dialog.dismiss()
                        ToolbarActivityHelper.dissmissLoadingDialog(activity)

                        CartManager(activity).saveCart(result)
                        Methods.productAddedToCartAlert(activity)
                        ToolbarActivityHelper.consumeCartMessages(activity)
                    }

                    override fun returnError(error: MibevelError) {
                        ToolbarActivityHelper.dissmissLoadingDialog(activity)
                        Toast.makeText(activity, MibevelErrorMessage.getMessage(activity, error), Toast.LENGTH_SHORT).show()
                    }
                })
            }

        })
        dialog.show()
    }

    override fun clickAddList(product: Product?) {
		if (product == null) {
			return
		}

        val instance = CompatShoppingListController.getAddProductInterface(activity)
        // The dialog is built inside the block passed to doIfCanAddProduct, so that controller
        // decides whether it opens.
        instance.doIfCanAddProduct(activity) {
            val dialog = ChooseQuantitySkuDialog(
                activity,
                null,
                product,
                ChooseQuantitySkuDialog.Type.SHOPPING_LIST
            )

            dialog.listener = (object : ChooseQuantitySkuDialog.Listener {
                override fun onSelected(sku: Sku, quantity: Int) {
                    dialog.dismiss()
                    val instance = CompatShoppingListController.getAddProductInterface(activity)
                    // activity must be a FragmentActivity here, or the cast throws
                    // ClassCastException.
                    instance.doAddProduct(activity as FragmentActivity, product, sku, quantity)
                }
            })
            dialog.show()
        }
    }

    override fun clickItem(product: Product?) {
        val intent = Intent(activity, ProductActivity::class.java)
        // The whole product is serialized to JSON with Gson and passed under the "Product" extra.
        intent.putExtra("Product", Gson().toJson(product))
        activity.startActivity(intent)
    }

}
