/*
 * Exposes redirect state and navigation for a module by asking its ControllerInterface for the
 * "defaultRedirectObject" and using it only if it is a RedirectInterface.
 */
package br.com.mibevel.controller

import android.content.Context

import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.controller.interfaces.RedirectInterface

object RedirectController {
    @JvmStatic
    fun isEnabled(context: Context, module: ModuleName): Boolean {
        // Each call requests the object anew with a null parameter; a missing module or a
        // non-RedirectInterface result yields false here, 0 in getBadgeCount and no action in
        // redirect.
        val manager = Controller.getModuleInterface(context, module)?.createObject("defaultRedirectObject", context, null) as? RedirectInterface
        return manager?.isEnabled ?: false
    }


    @JvmStatic
    fun getBadgeCount(context: Context, module: ModuleName): Int {
        val manager = Controller.getModuleInterface(context, module)?.createObject("defaultRedirectObject", context, null) as? RedirectInterface
        return manager?.badgeCount ?: 0
    }

    @JvmStatic
    @JvmOverloads
    fun redirect(context: Context, module: ModuleName, param: Any? = null) {

        val manager = Controller.getModuleInterface(context, module)?.createObject("defaultRedirectObject", context, null) as? RedirectInterface

        // The caller's param goes to redirect itself, not to createObject.
        manager?.redirect(context, param)
    }
}
