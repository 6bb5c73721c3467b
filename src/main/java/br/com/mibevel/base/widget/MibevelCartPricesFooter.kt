/*
 * Shows a cart's total, its installment text and, optionally, its tax in an inflated footer
 * layout, with the labels colored from the store theme. Callers fill it through setCart and may
 * hide the installments afterwards.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import br.com.mibevel.base.R
import br.com.mibevel.base.utils.Methods
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.singleton.StoreConfig
import br.com.mibevel.provider.singleton.StoreTheme

class MibevelCartPricesFooter : FrameLayout {

    /**
     * Runs after super() in each constructor path, so the layout's children exist before the
     * constructor body calls findViewById.
     */
    val view: View = View.inflate(context, R.layout.container_cart_prices_information, this)

    /**
     * The shorter constructors delegate down to the three-argument one, passing null attrs and
     * defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        findViewById<TextView>(R.id.price_label).setTextColor( StoreTheme.getInstance(context).mibevelTheme.priceLabelColor.formattedColor)
        findViewById<TextView>(R.id.installments_label).setTextColor(StoreTheme.getInstance(context).mibevelTheme.priceLabelColor.formattedColor)
    }

    fun setCart(cart: Cart) {
        // A total of exactly 0f shows an empty label instead of a formatted zero.
        if (cart.total != 0f) {
            findViewById<TextView>(R.id.price_label).text = Methods.floatToStringCurrency(context, cart.total)
        } else {
            findViewById<TextView>(R.id.price_label).text = ""
        }

        if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.shouldHideBestInstallmentsInCheckout)) {
            findViewById<TextView>(R.id.installments_label).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.installments_label).visibility = View.VISIBLE
            findViewById<TextView>(R.id.installments_label).text = cart.getInstallmentText()
        }

        // When this resource flag is false the tax box is not touched, so it keeps whatever
        // visibility the layout gives it.
        if (context.resources.getBoolean(R.bool.MIBEVEL_SHOW_TAX_IN_CART_INFORMATION_FOOTER)) {
            findViewById<LinearLayout>(R.id.footer_tax_box).visibility = View.VISIBLE
            findViewById<TextView>(R.id.footer_tax_value).text = Methods.floatToStringCurrency(context, cart.tax)
        }
    }

    /**
     * setCart makes the label VISIBLE again unless the store config hides installments, so call
     * this after setCart.
     */
    fun hideInstallment() {
        findViewById<TextView>(R.id.installments_label).visibility = View.GONE
    }

}
