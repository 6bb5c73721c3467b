/*
 * Adds shorthand View extensions that set visibility to GONE or VISIBLE.
 */
package br.com.mibevel.utils.ui.extensions

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
