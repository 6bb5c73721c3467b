/*
 * Adds an Activity extension that passes the focused view to KeyboardHelper.hide and does nothing
 * when no view has focus.
 */
package br.com.mibevel.utils.ui.extensions

import android.app.Activity
import br.com.mibevel.utils.ui.helper.KeyboardHelper

fun Activity.hideKeyboard() {
    this.currentFocus?.let { KeyboardHelper.hide(this, it) }
}
