/*
 * Declares the contract a checkout flow implements: step count, per-step fragment, title, drawable
 * and a completeness check against a Cart, plus shared constants for the default step numbers.
 */
package br.com.mibevel.base.interfaces

import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment

import br.com.mibevel.provider.model.Cart

interface CheckoutInterface {

    fun totalSteps(): Int

    fun getStepFragment(step : Int): Fragment?

    fun getStepTitle(step: Int): String

    fun getStepDrawable(step: Int): Drawable

    fun isStepComplete(step: Int, cart: Cart): Boolean

    companion object {
        val CREATE_INSTANCE: String = "CreateCheckoutInstance"

        val DEFAULT_STEP_ADDRESS: Int = 1
        val DEFAULT_STEP_PAYMENT: Int = 2
        val DEFAULT_STEP_RESUME: Int = 3
    }
}
