/*
 * Provides a fallback shopping-list handler that reads the store's configured shopping-list type
 * from StoreConfig on every call. It can open the list screen, check that a client is logged in
 * before an add, and open a dialog for choosing a list. The two static factories hand out a
 * module-built object when the type is MIBEVEL and this object otherwise, so callers should get
 * their handlers through them.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View

import br.com.mibevel.base.LoginActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.ShoppingListsActivity
import br.com.mibevel.base.dialog.ChooseShoppingListDialog
import br.com.mibevel.controller.Controller
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.controller.interfaces.RedirectInterface
import br.com.mibevel.controller.interfaces.ShoppingListAddProductInterface
import br.com.mibevel.provider.enumeration.ShoppingListEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductInCart
import br.com.mibevel.provider.singleton.StoreConfig
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog

object CompatShoppingListController : RedirectInterface, ShoppingListAddProductInterface {

    // Application context, used where no caller context is available
    private val context: Context
        get() = MibevelApplication.getInstance()

    override val badgeCount: Int get() {
        // The fallback never tracks items, so the badge count is a constant zero.
        return 0
    }

    override val isEnabled: Boolean get() {
        // The MIBEVEL type is excluded because that mode is served by the module object from
        // getRedirectInterface, not by this fallback.
        val type = StoreConfig.getInstance(context).configurationShoppingListType

        // Enabled only when a type is configured and it is not the module-served MIBEVEL type.
        return type != ShoppingListEnum.None
                && type != ShoppingListEnum.MIBEVEL
    }

    override fun redirect(context: Context, param: Any?) {
        // A disabled list makes this a silent no-op; `param` is not read.
        if (!isEnabled) return

        context.startActivity(Intent(context, ShoppingListsActivity::class.java))
    }

    override fun doIfCanAddProduct(context: Context, action: () -> Unit) {
        val client = ClientUtils.get(context)

        // A missing client or a null or empty token counts as logged out. The action is then not
        // run, and after login the caller must trigger it again.
        if (client == null
                || TextUtils.isEmpty(client.token)) {

            val errorDialog = MibevelDialog(context, MibevelDialog.Type.WARNING)
            errorDialog.setTitle(R.string.login_required)
            errorDialog.setDescription(R.string.message_needs_login_add_products_shopping_list)
            errorDialog.setOnCancelClickListener(View.OnClickListener { errorDialog.dismiss() })
            errorDialog.setOnOkClickListener(View.OnClickListener {
                errorDialog.dismiss()
                val it = Intent(context, LoginActivity::class.java)
                context.startActivity(it)
            })
            errorDialog.show()
        } else {
            action()
        }
    }

    override fun doAddProduct(activity: FragmentActivity, product: Any, sku: Any, quantity: Int) {
        // Any other product type returns without showing anything.
        if (product !is Product) return

        ChooseShoppingListDialog().apply {
            setContext(activity)
            // This writes the quantity onto the caller's Product before either branch, so the
            // change stays visible to the caller.
            product.quantity = quantity

            // Organomix expects a ProductInCart built from the first sku, its first image and its
            // first seller's price. Each of those lists must therefore be non-empty.
            if (StoreConfig.getInstance(activity).configurationShoppingListType == ShoppingListEnum.Organomix) {
                setProductInCart(ProductInCart().apply {
                    this.productKey = product.id
                    this.name = product.productName
                    this.skuId = product.skus[0].id
                    this.image = product.skus[0].images[0].imageUrl
                    this.price = product.skus[0].sellers[0].price.toString()
                })
            } else {
                setProduct(product)
            }
        }.show(activity.supportFragmentManager, "shoplist")
    }

    @JvmStatic
    fun getRedirectInterface(context: Context): RedirectInterface {
        // For the MIBEVEL type the shopping list module supplies the redirect object; if the module
        // is absent or returns something that is not a RedirectInterface, this object is used
        // instead.
        return if (StoreConfig.getInstance(context).configurationShoppingListType == ShoppingListEnum.MIBEVEL) {
            // `as?` yields null for an object of the wrong type, which drops to the fallback just
            // like a missing module.
            Controller.getModuleInterface(context, ModuleName.SHOPPING_LIST)
                    ?.createObject("defaultRedirectObject", context, null)
                    ?.let { it as? RedirectInterface }
                    ?: CompatShoppingListController
        } else {
            CompatShoppingListController
        }
    }

    @JvmStatic
    fun getAddProductInterface(context: Context): ShoppingListAddProductInterface {
        // This mirrors getRedirectInterface but asks the module for the object named
        // "addToShoppingList".
        return if (StoreConfig.getInstance(context).configurationShoppingListType == ShoppingListEnum.MIBEVEL) {
            Controller.getModuleInterface(context, ModuleName.SHOPPING_LIST)
                    ?.createObject("addToShoppingList", context, null)
                    ?.let { it as? ShoppingListAddProductInterface }
                    ?: CompatShoppingListController
        } else {
            CompatShoppingListController
        }
    }
}
