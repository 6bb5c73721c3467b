/*
 * Answers the checkout flow's per-step questions: which drawable, title and fragment to show, and
 * whether the step is complete. Every answer compares the step against the resume, address and
 * payment constants from CheckoutInterface, and any other step falls into a fallback branch.
 * isStepComplete delegates to open check methods so subclasses can change the rules. As written,
 * the resume step is never complete. Address needs a full address and a chosen freight for each
 * seller. Payment needs a gift card that covers the total, a method that is not a credit card, or
 * a credit card number held by the CardController singleton.
 */
package br.com.mibevel.base.checkout

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.text.TextUtils

import br.com.mibevel.base.R
import br.com.mibevel.base.fragment.CheckoutAddressFragment
import br.com.mibevel.base.fragment.CheckoutPaymentFragment
import br.com.mibevel.base.fragment.CheckoutResumeFragment
import br.com.mibevel.base.interfaces.CheckoutInterface
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Payment

open class CheckoutController(val context: Context) : CheckoutInterface {
    override fun getStepDrawable(step: Int): Drawable {
        return if (step == CheckoutInterface.DEFAULT_STEP_RESUME) {
            context.getResources().getDrawable(R.drawable.widget_checkout_resume_state)
        } else if (step == CheckoutInterface.DEFAULT_STEP_ADDRESS) {
            context.getResources().getDrawable(R.drawable.widget_checkout_address_state)
        } else if (step == CheckoutInterface.DEFAULT_STEP_PAYMENT) {
            context.getResources().getDrawable(R.drawable.widget_checkout_payment_state)
        } else context.getResources().getDrawable(R.drawable.product_not_found)
    }

    override fun getStepTitle(step: Int): String {
        return if (step == CheckoutInterface.DEFAULT_STEP_RESUME) {
            context.getString(R.string.action_checkout_resume)
        } else if (step == CheckoutInterface.DEFAULT_STEP_ADDRESS) {
            context.getString(R.string.action_checkout_address)
        } else if (step == CheckoutInterface.DEFAULT_STEP_PAYMENT) {
            context.getString(R.string.action_checkout_payment)
        } else context.getString(R.string.empty)
    }

    override fun getStepFragment(step: Int): Fragment? {
        return if (step == CheckoutInterface.DEFAULT_STEP_RESUME) {
            CheckoutResumeFragment.newInstance()
        } else if (step == CheckoutInterface.DEFAULT_STEP_ADDRESS) {
            CheckoutAddressFragment.newInstance()
        } else if (step == CheckoutInterface.DEFAULT_STEP_PAYMENT) {
            CheckoutPaymentFragment.newInstance()
        } else null
    }

    override fun totalSteps(): Int {
        return 4
    }

    override fun isStepComplete(step: Int, cart: Cart): Boolean {
        return if (step == CheckoutInterface.DEFAULT_STEP_RESUME) {
            isResumeComplete(cart)
        } else if (step == CheckoutInterface.DEFAULT_STEP_ADDRESS) {
            isAddressComplete(cart)
        } else if (step == CheckoutInterface.DEFAULT_STEP_PAYMENT) {
            isPaymentComplete(
                cart
            )
        } else {
            false
        }
    }

    /**
     * Returns true unless a subclass overrides it; isStepComplete in this class does not call it.
     */
    open fun isProfileComplete(cart: Cart): Boolean {
        return true
    }

    /**
     * Returning false means the resume step only completes in a subclass that overrides this.
     */
    open fun isResumeComplete(cart: Cart): Boolean {
        return false
    }

    open fun isAddressComplete(cart: Cart): Boolean {
        // Only state, city, postal code, number and street are required; if the shipping or the
        // selected address is missing, the check fails too.
        if (cart.shipping == null ||
                cart.shipping!!.selectedAddress == null ||
                cart.shipping!!.selectedAddress!!.state == null ||
                cart.shipping!!.selectedAddress!!.city == null ||
                cart.shipping!!.selectedAddress!!.postalCode == null ||
                cart.shipping!!.selectedAddress!!.number == null ||
                cart.shipping!!.selectedAddress!!.street == null
        ) {
            return false
        }

        // Every seller needs a freight; a freight offering delivery windows needs one selected
        for (seller in ContainerDeliveryFieldsHelper.getSellers(cart)) {
            if (seller.selectedFreight == null) {
                return false
            }
            // A freight with a null or empty list of delivery windows needs no selected window.
            if (seller.selectedFreight!!.availableDeliveryWindows == null ||
                    seller.selectedFreight!!.availableDeliveryWindows!!.size <= 0
            ) {
                continue
            }
            // For example, a seller whose freight offers two windows but has none selected makes
            // the whole address step incomplete.
            if (seller.selectedFreight!!.selectedDeliveryWindows == null) {
                return false
            }
        }

        return true
    }

    open fun isPaymentComplete(cart: Cart): Boolean {
        if (cart.payment != null) {
            // Only the first gift card is checked. A balance of 100 against a total of 80
            // completes payment, whatever methods are selected.
            if (cart.payment!!.giftCards != null && cart.payment!!.giftCards!!.size > 0 &&
                    cart.payment!!.giftCards!!.get(0) != null &&
                    cart.payment!!.giftCards!!.get(0)!!.balance >= cart.total
            ) {
                return true
            }
        }

        if (cart.payment != null) {
            if (cart.payment!!.selectedPaymentMethods != null && cart.payment!!.selectedPaymentMethods!!.size > 0) {
                // Only the first selected method is checked, and any type other than CreditCard is
                // enough.
                if (cart.payment!!.selectedPaymentMethods!!.get(0)!!.type != Payment.PaymentType.CreditCard) {
                    return true
                }
                // Card details come from the CardController singleton, not the cart; only
                // creditCard1 having a non-empty number is checked.
                val controller = CardController.getInstance()
                if (controller.creditCard1 != null &&
                        !TextUtils.isEmpty(controller.creditCard1!!.cardNumber)
                ) {
                    return true
                }
            }
        }
        // The step is incomplete when there is no payment, no selected method, or a credit card
        // without a stored number.
        return false
    }
}
