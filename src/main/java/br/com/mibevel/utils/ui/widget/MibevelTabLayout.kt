/*
 * Colors a TabLayout from the store theme at construction: the indicator and selected tab text
 * take the navigation bar item color, unselected text takes a clone of it with a set to 1, and the
 * background takes the navigation bar color.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

import br.com.mibevel.provider.singleton.StoreTheme

import kotlin.jvm.JvmOverloads

class MibevelTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TabLayout(context, attrs, defStyle) {

    init {
        val theme = when {
            // In the layout editor, isInEditMode is true, so a mocked theme is used there.
            isInEditMode -> StoreTheme.getMockedTheme()
            else -> StoreTheme.getInstance(context).mibevelTheme
        }

        setSelectedTabIndicatorColor(theme.navigationBarItensColor.formattedColor)
        setTabTextColors(theme.navigationBarItensColor.clone().let { it.a = 1; it }.formattedColor, theme.navigationBarItensColor.formattedColor)
        setBackgroundColor(theme.navigationBarColor.formattedColor)
    }
}
