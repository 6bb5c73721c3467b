/*
 * Holds store settings read from JSON in three parts: a global section, a list of configuration
 * items and a list of contacts. Each part stays null when its key is missing, since no field has
 * an initializer.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StorePreference {

    @SerializedName("global")
    @Expose
    private StorePreferenceGlobal Global;
    @SerializedName("configuration")
    @Expose
    private List<ConfigurationItem> Configuration;
    @SerializedName("Contacts")
    @Expose
    private List<Contact> Contacts;

    public StorePreferenceGlobal getGlobal() {
        return Global;
    }

    public void setGlobal(StorePreferenceGlobal global) {
        Global = global;
    }

    public List<ConfigurationItem> getConfiguration() {
        return Configuration;
    }

    public void setConfiguration(List<ConfigurationItem> configuration) {
        Configuration = configuration;
    }

    public List<Contact> getContacts() {
        return Contacts;
    }

    public void setContacts(List<Contact> contacts) {
        Contacts = contacts;
    }
}
