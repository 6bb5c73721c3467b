/*
 * Formats Float prices with the currency format of the locale that LocaleHelper returns, either
 * with the symbol or as a bare signed number.
 */
package br.com.mibevel.utils.ui.formatter

import android.content.Context
import br.com.mibevel.utils.ui.helper.LocaleHelper
import java.text.DecimalFormat
import java.text.NumberFormat

object PriceFormatter {

    @JvmStatic
    fun format(context: Context, value: Float): String {
        val format = NumberFormat.getCurrencyInstance(LocaleHelper.get(context))
        // Every literal dollar sign gets a space after it, so a symbol ending in $ is separated
        // from the digits; other symbols are left alone.
        return format.format(value).replace("$", "$ ")
    }

    @JvmStatic
    fun format(context: Context, value: Float, currency: Boolean): String {
        if (currency) return format(context, value)

        // Replacing the prefixes drops the symbol for positive and negative values.
        return (NumberFormat.getCurrencyInstance(LocaleHelper.get(context)) as DecimalFormat).apply {
            positivePrefix = ""
            negativePrefix = decimalFormatSymbols.minusSign.toString()
        }.format(value)
    }

}
