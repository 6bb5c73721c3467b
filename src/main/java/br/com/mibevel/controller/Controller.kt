/*
 * Resolves optional feature modules at runtime. A module's class name is read from the app's
 * manifest meta-data under its ModuleName.type key, loaded by reflection, built with its
 * no-argument constructor and cached per module. Every public entry point goes through
 * getModuleInterface, then forwards an action name, the Context and an optional parameter to the
 * resulting ControllerInterface. When the module is absent, the entry points fall back to false,
 * null or a default.
 */
package br.com.mibevel.controller

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.controller.interfaces.ControllerInterface

import java.lang.ref.WeakReference

object Controller {
    /**
     * A key mapped to null records a module known to be missing or unusable; a WeakReference holds
     * a found instance without keeping it alive.
     */
    private val modules = mutableMapOf<ModuleName, WeakReference<ControllerInterface>?>()

    @JvmStatic
    fun hasModule(context: Context, module: ModuleName): Boolean {

        try {
            if (modules.containsKey(module)) {
                // Reports true for any stored reference, even one whose instance has since been
                // collected.
                return modules[module] != null
            }

            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData

            if (TextUtils.isEmpty(bundle.getString(module.type, ""))) {
                return false
            }

            // hasModule only tests the type; it never writes to the cache or constructs the class.
            val clazz = Class.forName(bundle.getString(module.type))

            return ControllerInterface::class.java.isAssignableFrom(clazz)
        } catch (e: Exception) {

        }

        return false
    }

    fun getModuleInterface(context: Context, module: ModuleName): ControllerInterface? {
        try {
            if (modules.containsKey(module)) {
                // A cached null is final: the manifest is not read again for this module.
                if (modules[module] == null) {
                    return null
                }

                if (modules[module]?.get() != null) {
                    return modules[module]?.get()
                }
            }

            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData

            if (TextUtils.isEmpty(bundle.getString(module.type, ""))) {
                modules[module] = null
                return null
            }

            val clazz = Class.forName(bundle.getString(module.type))
            val constructor = clazz.getConstructor()
            // Needs a public no-argument constructor; otherwise getConstructor throws and the
            // catch below caches null.
            val instance = constructor.newInstance()

            if (instance is ControllerInterface) {
                // The instance is only weakly held, so once callers drop it, a later call builds a
                // fresh one.
                modules[module] = WeakReference(instance)
                return instance
            }

            modules[module] = null

            return null
        } catch (e: Exception) {
            modules[module] = null
        }

        return null
    }

    @JvmStatic
    fun startActivity(context: Context, module: ModuleName) {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        if (manager == null) {
            Log.e(Controller::class.java.simpleName, "Falha ao iniciar activity, módulo '${module.type}' não encontrado")
            return
        }

        if (!manager.callAction(action = "defaultStartActivity", context = context)) {
            Log.e(Controller::class.java.simpleName, "Não foi possível iniciar a Activity padrão de '${module.type}'")
        }
    }

    @JvmStatic
    fun hasAction(context: Context, module: ModuleName, action: String): Boolean {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        return manager?.hasAction(action) ?: false
    }

    @JvmStatic
    fun callAction(context: Context, module: ModuleName, action: String, param: Any? = null): Boolean {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        return manager?.callAction(action, context, param) ?: false
    }

    private inline fun <reified T> createObject(context: Context, module: ModuleName, action: String, param: Any? = null): T? {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        return manager?.createObject(action, context, param) as? T
    }

    @JvmStatic
    @JvmOverloads
    fun createObjectJava(context: Context, module: ModuleName, action: String, param: Any? = null): Any? {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        return manager?.createObject(action, context, param)
    }

    @JvmStatic
    fun checkIfEnabled(context: Context, module: ModuleName, action: String, param: Any? = null, defaultValue: Boolean = false): Boolean {

        val manager: ControllerInterface? = getModuleInterface(context, module)

        // as? binds before ?:, so a missing module or a non-Boolean result such as the String
        // "true" gives defaultValue.
        return manager?.createObject(action, context, param) as? Boolean ?: defaultValue
    }
}
