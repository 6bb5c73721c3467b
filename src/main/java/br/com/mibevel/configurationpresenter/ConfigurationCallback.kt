/*
 * Declares listeners for configuration lookups, each pairing a typed success result with a
 * MibevelError failure; the holder class keeps no state.
 */
package br.com.mibevel.configurationpresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.provider.model.ThemeConfiguration

class ConfigurationCallback {

    interface MibevelThemeReturn {
        fun returnSuccess(result: MibevelTheme)
        fun returnError(error: MibevelError)
    }

    interface StorePreferenceReturn {
        fun returnSuccess(result: StorePreference)
        fun returnError(error: MibevelError)
    }

    /**
     * Unlike its neighbours, the success value here is a plain String rather than a model object.
     */
    interface NatureOperationReturn {
        fun returnSuccess(result: String)
        fun returnError(error: MibevelError)
    }
    interface ThemeConfigurationReturn {
        fun returnSuccess(result: ThemeConfiguration)
        fun returnError(error: MibevelError)
    }

}
