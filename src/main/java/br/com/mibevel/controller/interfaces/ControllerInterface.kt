/*
 * Declares a string-keyed action contract: hasAction reports whether a key is handled, callAction
 * runs it, and createObject builds an object for it.
 */
package br.com.mibevel.controller.interfaces

import android.content.Context

interface ControllerInterface {
    companion object {
        /**
         * Shared action keys that callers pass as the action argument.
         */
        const val DEFAULT_START_ACTIVITY = "defaultStartActivity"
        const val DEFAULT_LOGOFF_ACTION = "defaultLogoffAction"
        const val DEFAULT_REDIRECT_OBJECT = "defaultRedirectObject"
    }

    fun callAction(action: String, context: Context, data: Any? = null): Boolean
    fun hasAction(action: String): Boolean
    fun createObject(action: String, context: Context, data: Any? = null): Any?
}
