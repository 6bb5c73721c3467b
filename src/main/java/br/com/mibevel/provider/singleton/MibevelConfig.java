/*
 * Holds app-wide appearance settings in one eagerly created instance: font asset paths, image and
 * icon resource ids, the current cart menu item, and the name of the shared preferences file that
 * other classes read and write. Values are plain fields set and read through accessors, so
 * whatever a caller sets is what every later caller sees until it is set again. setOurInstance
 * swaps the whole object behind getInstance. A static helper darkens or lightens a color in HSV
 * space, and a nested holder pairs a navigation icon with its target class.
 */
package br.com.mibevel.provider.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MenuItem;

public class MibevelConfig {

    /**
     * File name opened by getSharedPreferences; MibevelServiceConfig writes its saved service URL
     * into this same file.
     */
    public static final String SHARED_PREFERENCE_FILE_NAME = "MibevelPrefs";

    @Deprecated
    public static final String KEY_PUSHWOOSH_TOKEN = "PushwooshToken";
    @Deprecated
    public static final String KEY_PUSHWOOSH_DEVICE_ID = "PushwooshDeviceId";
    public static final String KEY_NATURE_OPERATION_CONFIG = "NatureOperationConfig";

    /**
     * Created when the class loads, so getInstance returns null only if setOurInstance has been
     * given null.
     */
    private static MibevelConfig ourInstance = new MibevelConfig();

    public static MibevelConfig getInstance() {
        return ourInstance;
    }

    /**
     * Static and public, so it is shared by every instance and can be written from anywhere
     * without an accessor.
     */
    public static String clientEmail;
    private String appFontPath = "fonts/OpenSans-Regular.ttf";
    private String appBoldFontPath = "fonts/OpenSans-Bold.ttf";
    private String secondaryAppFontPath = "fonts/OpenSans-Regular.ttf";
    /**
     * -1 marks an image or icon that has not been set; storeIcon has no initializer and so starts
     * at 0.
     */
    private int tutorialImage = -1, tutorialImage1 = -1, tutorialImage2 = -1,
            cartIcon = -1,cartIconAdapter = -1,
    storeIcon;
    private MenuItem cartItem;

    private MibevelConfig() {
    }

    /**
     * Opens the preferences file named by SHARED_PREFERENCE_FILE_NAME with the mode flag given
     * here, so callers passing any Context of the app get the same named file.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return context
                .getSharedPreferences(SHARED_PREFERENCE_FILE_NAME,
                        Context.MODE_APPEND);
    }

    /**
     * Scales only the brightness (HSV value) and keeps hue and saturation. For example, value 0.5
     * on a color whose V is 1.0 gives V 0.5, a darker shade. The one-argument HSVToColor returns a
     * fully opaque color, so any alpha in the input is dropped.
     */
    public static int changeColorValue(int color, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= value; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public String getAppFontPath() {
        return appFontPath;
    }

    public int getStoreIcon() {
        return storeIcon;
    }

    public void setStoreIcon(int storeIcon) {
        this.storeIcon = storeIcon;
    }

    public int getTutorialImage() {
        return tutorialImage;
    }

    public void setTutorialImage(int tutorialImage) {
        this.tutorialImage = tutorialImage;
    }

    public int getTutorialImage1() {
        return tutorialImage1;
    }

    public void setTutorialImage1(int tutorialImage1) {
        this.tutorialImage1 = tutorialImage1;
    }

    public int getTutorialImage2() {
        return tutorialImage2;
    }

    public void setTutorialImage2(int tutorialImage2) {
        this.tutorialImage2 = tutorialImage2;
    }

    int storeLogoId;

    public int getStoreLogoId() {
        return storeLogoId;
    }

    public void setStoreLogoId(int storeLogoId) {
        this.storeLogoId = storeLogoId;
    }

    public void setAppFontPath(String appFontPath) {
        this.appFontPath = appFontPath;
    }

    public String getSecondaryAppFontPath() {
        return secondaryAppFontPath;
    }

    public void setSecondaryAppFontPath(String secondaryAppFontPath) {
        this.secondaryAppFontPath = secondaryAppFontPath;
    }

    public int getCartIcon() {
        return cartIcon;
    }

    public void setCartIcon(int cartIcon) {
        this.cartIcon = cartIcon;
    }

    public int getCartIconAdapter() {
        return cartIconAdapter;
    }

    public void setCartIconAdapter(int cartIconAdapter) {
        this.cartIconAdapter = cartIconAdapter;
    }

    public MenuItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(MenuItem cartItem) {
        this.cartItem = cartItem;
    }

    public String getAppBoldFontPath() {
        return appBoldFontPath;
    }

    public void setAppBoldFontPath(String appBoldFontPath) {
        this.appBoldFontPath = appBoldFontPath;
    }


    /**
     * Pairs an icon id with the class that navigation should open; both fields are package-private
     * and can be changed after construction.
     */
    public static class NavigationValuesMap {

        public NavigationValuesMap(int icon, Class<?> navigationTargetClass) {
            this.icon = icon;
            this.navigationTargetClass = navigationTargetClass;
        }

        int icon;
        Class<?> navigationTargetClass;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public Class<?> getNavigationTargetClass() {
            return navigationTargetClass;
        }

        public void setNavigationTargetClass(Class<?> navigationTargetClass) {
            this.navigationTargetClass = navigationTargetClass;
        }
    }

    public static MibevelConfig getOurInstance() {
        return ourInstance;
    }

    /**
     * Replaces the object returned by both getInstance and getOurInstance for all later callers.
     */
    public static void setOurInstance(MibevelConfig ourInstance) {
        MibevelConfig.ourInstance = ourInstance;
    }
}
