/*
 * Describes a redirect target with an enabled flag, a badge count and a redirect call.
 */
package br.com.mibevel.controller.interfaces

import android.content.Context

interface RedirectInterface {
    val isEnabled: Boolean
    val badgeCount: Int

    fun redirect(context: Context, param: Any? = null)
}
