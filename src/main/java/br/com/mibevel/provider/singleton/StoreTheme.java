/*
 * Keeps the app's color theme in one lazily created instance, loading it from Cache the first time
 * getInstance finds it unset. init only creates the empty instance, so the theme is first read on
 * a getInstance call. If Cache yields a null theme, the field stays null and the Cache is read
 * again on the next call. getMockedTheme builds a fixed theme without touching the instance.
 */
package br.com.mibevel.provider.singleton;

import android.content.Context;

import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.MibevelTheme;

public class StoreTheme {

    private static StoreTheme instance;

    private MibevelTheme mibevelTheme;

    public static void init(Context context) {
        if (instance == null) {
            instance = new StoreTheme();
        }
    }

    public static StoreTheme getInstance(Context context) {
        if (instance == null) {
            instance = new StoreTheme();
        }

        // Checked on every call, so a theme set through setMibevelTheme is kept and the Cache is
        // not consulted again.
        if (instance.mibevelTheme == null) {
            Cache wrapper = new Cache(context);
            instance.setMibevelTheme(wrapper.getTheme());
        }

        return instance;
    }

    public MibevelTheme getMibevelTheme() {
        return mibevelTheme;
    }

    public void setMibevelTheme(MibevelTheme mibevelTheme) {
        this.mibevelTheme = mibevelTheme;
    }

    /**
     * Sets the three channels as given and sets alpha to 1 for every color made here.
     */
    private static MibevelColor newColor(int r, int g, int b) {
        MibevelColor result = new MibevelColor();
        result.setR(r);
        result.setG(g);
        result.setB(b);
        result.setA(1);
        return result;
    }

    public static MibevelTheme getMockedTheme() {
        MibevelTheme mockedTheme = new MibevelTheme();
        mockedTheme.setButtonPrimaryColor(newColor(0, 0, 0));
        mockedTheme.setNavigationBarColor(newColor(255, 127, 0));
        mockedTheme.setNavigationBarItensColor(newColor(255, 255, 255));
        mockedTheme.setDiscountFlagTextColor(newColor(0, 127, 0));
        mockedTheme.setDiscountFlagColor(newColor(0, 0, 127));
        mockedTheme.setPriceLabelColor(newColor(127, 127, 0));
        mockedTheme.setFavoriteButtonColor(newColor(0, 127, 127));
        mockedTheme.setButtonSecondaryColor(newColor(0, 255, 0));
        mockedTheme.setBuyButtonColor(newColor(0, 0, 255));
        mockedTheme.setDetailColor(newColor(127, 255, 127));
        mockedTheme.setNavigationBarCartBadgeColor(newColor(255, 127, 0));
        return mockedTheme;
    }
}
