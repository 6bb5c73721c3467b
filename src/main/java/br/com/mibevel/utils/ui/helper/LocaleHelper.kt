package br.com.mibevel.utils.ui.helper

import android.content.Context
import android.text.TextUtils

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.singleton.StoreConfig

import java.util.Locale

/**
 * Builds the app Locale from the store's region setting and falls back to Portuguese/Brazil.
 */
object LocaleHelper {

    @JvmStatic fun get(context: Context): Locale {
        //Region is expected in the form "pt-BR": language at 0..2, country at 3..5
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {

            // A region shorter than five characters yields a Locale with the language only.
            val region = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region)
            val lan = region.take(2)
            val country = if (region.length >= 5) region.substring(3, 5) else ""

            return Locale(lan, country)

        } else {
            // Used when the region is null or empty.
            return Locale("pt", "BR")
        }
    }
}
