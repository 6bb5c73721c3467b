/*
 * Holds the global section of the store preferences, which consists of the list of custom pages.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StorePreferenceGlobal {
    @SerializedName("customPages")
    @Expose
    private List<CustomPage> CustomPages;

    public List<CustomPage> getCustomPages() {
        return CustomPages;
    }

    public void setCustomPages(List<CustomPage> customPages) {
        CustomPages = customPages;
    }

    /**
     * Builds a new holder that shares, not copies, the customPages list of
     * storePreference.getGlobal(). A null storePreference or a null global section throws
     * NullPointerException.
     */
    public static StorePreferenceGlobal parseStorePreference(StorePreference storePreference) {
        StorePreferenceGlobal storePreferenceGlobal = new StorePreferenceGlobal();
        storePreferenceGlobal.setCustomPages(storePreference.getGlobal().getCustomPages());
        return storePreferenceGlobal;
    }
}
