/*
 * Serves store configuration values, contacts and custom pages from one lazily created instance,
 * falling back to the locally cached store preference whenever the in-memory data is missing.
 * setConfigurations keeps the full item list and also sorts each item by data type into typed
 * lists. Each getter first checks its own list and, if that list is empty, reloads all lists from
 * Cache once; it then returns the first item whose key matches, or a type-specific default. Cache
 * lookups and menu labels both use the Context held by the instance, which getInstance replaces on
 * each call and init sets only when it first creates the instance. getNavigationMenu builds on
 * these getters to return the server-defined menu or a default one.
 */
package br.com.mibevel.provider.singleton;

import android.content.Context;

import br.com.mibevel.provider.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.provider.model.ConfigurationItem;
import br.com.mibevel.provider.model.ConfigurationItemBoolean;
import br.com.mibevel.provider.model.ConfigurationItemInteger;
import br.com.mibevel.provider.model.ConfigurationItemJson;
import br.com.mibevel.provider.model.ConfigurationItemKey;
import br.com.mibevel.provider.model.ConfigurationItemString;
import br.com.mibevel.provider.model.Contact;
import br.com.mibevel.provider.model.CustomMenu;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.CustomPage;
import br.com.mibevel.provider.model.IntegrationConfig;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SalesChannelList;
import br.com.mibevel.provider.model.StorePreference;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class StoreConfig {

    /**
     * Created on first use by init, getInstance or updateConfig, then reused.
     */
    private static StoreConfig instance;
    private static final String TAG = "StoreConfig";

    /**
     * Used to build Cache objects and to read string resources for the default menu; getInstance
     * overwrites it with each caller's Context.
     */
    private Context context;
    /**
     * Every item as received, including Enum items, which none of the typed lists below holds.
     */
    private List<ConfigurationItem> configurations;
    private List<ConfigurationItemString> configurationsString;
    private List<ConfigurationItemJson> configurationsJson;
    private List<ConfigurationItemBoolean> configurationsBoolean;
    private List<ConfigurationItemKey> configurationsKey;
    private List<ConfigurationItemInteger> configurationsInteger;
    private List<Contact> contacts;
    private List<CustomPage> customPages;

    /**
     * Creates the instance and stores the Context only if no instance exists yet; a later call
     * with another Context changes nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new StoreConfig();
            instance.context = context;
        }
    }

    /**
     * Unlike init, this replaces the held Context on every call, even when the instance already
     * exists.
     */
    public static StoreConfig getInstance(Context context) {
        if (instance == null)
            instance = new StoreConfig();

        instance.context = context;
        return instance;
    }

    /**
     * Reads a fresh Cache on each call and never returns null: a missing cached value becomes a
     * new default IntegrationConfig.
     */
    public static IntegrationConfig getConfig(Context context) {
        Cache cache = new Cache(context);
        IntegrationConfig result = cache.getIntegrationConfig();
        if (result == null) result = new IntegrationConfig();
        return result;
    }

    /**
     * Writes to the static instance rather than to this object, so calling it on any StoreConfig
     * updates the shared one; custom pages are left unchanged.
     */
    public void updateConfig(StorePreference storePreferences) {
        if (instance == null)
            instance = new StoreConfig();

        StoreConfig.instance.setConfigurations(storePreferences.getConfiguration());
        StoreConfig.instance.setContacts(storePreferences.getContacts());
    }

    /**
     * A null or empty list counts as not loaded, so for a store with no contacts every call reads
     * the Cache again.
     */
    public List<Contact> getContacts() {
        if (contacts != null && contacts.size() > 0)
            return contacts;

        Cache cache = new Cache(context);
        contacts = cache.getStorePreference().getContacts();
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<CustomPage> getCustomPages() {
        if (customPages != null && customPages.size() > 0)
            return customPages;

        Cache cache = new Cache(context);
        // Pages come from the global section of the cached store preference, with the same
        // null-or-empty reload rule as getContacts.
        customPages = cache.getStorePreference().getGlobal().getCustomPages();
        return customPages;
    }

    public void setCustomPages(List<CustomPage> customPagesSent) {
        this.customPages = customPagesSent;
    }


    /**
     * Replaces the full list and rebuilds all five typed lists from scratch, so values from an
     * earlier call do not linger. Each item goes into at most one list by its data type. A type
     * not named in the switch, such as Enum, is skipped here and stays reachable only through
     * getConfiguration and the enum getters.
     */
    public void setConfigurations(List<ConfigurationItem> configurations) {
        this.configurations = configurations;

        configurationsString = new ArrayList<>();
        configurationsJson = new ArrayList<>();
        configurationsBoolean = new ArrayList<>();
        configurationsKey = new ArrayList<>();
        configurationsInteger = new ArrayList<>();

        for (ConfigurationItem configuration : configurations) {
            switch (configuration.getDataType()) {
                case String:
                    configurationsString.add(new ConfigurationItemString(configuration));
                    break;

                case Json:
                    configurationsJson.add(new ConfigurationItemJson(configuration));
                    break;

                case Bool:
                    configurationsBoolean.add(new ConfigurationItemBoolean(configuration));
                    break;

                case Int:
                    configurationsInteger.add(new ConfigurationItemInteger(configuration));
                    break;

                case Key:
                    configurationsKey.add(new ConfigurationItemKey(configuration));
                    break;
            }
        }
    }

    /**
     * Returns the raw value of the first item whose key matches, or null if no item matches.
     */
    public Object getConfiguration(ConfigurationEnum configuration) {
        // An empty list means the data is not loaded yet, so it reloads once from Cache. If the
        // list is still empty the method returns null; otherwise the recursive call finds a filled
        // list and goes straight to the search, so it recurses at most once.
        if (configurations == null || configurations.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurations == null || configurations.size() == 0 ? null : getConfiguration(configuration);
        }

        for (ConfigurationItem item : configurations)
            if (item.getKeyId() == configuration)
                return item.getValue();

        return null;
    }

    /**
     * Same reload-then-search pattern as getConfiguration, but over Bool items only. A missing key
     * and an empty list both give false, so an absent flag reads as off.
     */
    public boolean getConfigurationBoolean(ConfigurationEnum configuration) {
        if (configurationsBoolean == null || configurationsBoolean.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsBoolean == null || configurationsBoolean.size() == 0 ? false : getConfigurationBoolean(configuration);
        }

        for (ConfigurationItemBoolean item : configurationsBoolean)
            if (item.getKeyId() == configuration)
                return item.getValue();

        return false;
    }

    /**
     * Same pattern over Int items. 0 is returned both for a missing key and for a key whose stored
     * value is 0, so callers cannot tell these cases apart.
     */
    public int getConfigurationInteger(ConfigurationEnum configuration) {
        if (configurationsInteger == null || configurationsInteger.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsInteger == null || configurationsInteger.size() == 0 ? 0 : getConfigurationInteger(configuration);
        }

        for (ConfigurationItemInteger item : configurationsInteger)
            if (item.getKeyId() == configuration)
                return item.getValue();

        return 0;
    }

    /**
     * Same pattern over Key items, with an empty string as the result when no item matches.
     */
    public String getConfigurationKey(ConfigurationEnum configuration) {
        if (configurationsKey == null || configurationsKey.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsKey == null || configurationsKey.size() == 0 ? "" : getConfigurationKey(configuration);
        }

        for (ConfigurationItemKey item : configurationsKey)
            if (item.getKeyId() == configuration)
                return item.getValue();

        return "";
    }

    /**
     * Same pattern over String items; a missing key gives an empty string rather than null.
     */
    public String getConfigurationString(ConfigurationEnum configuration) {
        if (configurationsString == null || configurationsString.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsString == null || configurationsString.size() == 0 ? "" : getConfigurationString(configuration);
        }

        for (ConfigurationItemString item : configurationsString)
            if (item.getKeyId() == configuration)
                return item.getValue();

        return "";
    }

    // Específicos

    public DisplayEnum getConfigurationDispayType() {
        // Reloads from Cache when the full list is empty, then looks for the displayType item
        // typed Enum. An item with that key but another data type is passed over, and Grid is the
        // answer in every failing case.
        if (configurations == null || configurations.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurations == null || configurations.size() == 0 ? DisplayEnum.Grid : getConfigurationDispayType();
        }

        for (ConfigurationItem item : configurations) {
            if (item.getKeyId() == ConfigurationEnum.displayType && item.getDataType() == ConfigurationType.Enum) {
                try {
                    // Todos os enum por enquanto vem como double do service
                    Double value = (Double) item.getValue();
                    // Example: a stored 1.0 becomes 1 through intValue and is mapped by
                    // DisplayEnum.fromInt. A value that is not a Double throws ClassCastException
                    // and lands in the catch.
                    return DisplayEnum.fromInt(value.intValue());
                } catch (Exception ex) {
                    // TRATA QUALQUER ERRO
                    return DisplayEnum.Grid;
                }
            }
        }

        return DisplayEnum.Grid;
    }

    /**
     * Same lookup as getConfigurationDispayType, but for the ShoppingListType key, with None as
     * the default.
     */
    public ShoppingListEnum getConfigurationShoppingListType() {
        if (configurations == null || configurations.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurations == null || configurations.size() == 0 ? ShoppingListEnum.None : getConfigurationShoppingListType();
        }

        for (ConfigurationItem item : configurations) {
            if (item.getKeyId() == ConfigurationEnum.ShoppingListType && item.getDataType() == ConfigurationType.Enum) {
                try {
                    // Todos os enum por enquanto vem como double do service
                    Double value = (Double) item.getValue();
                    return ShoppingListEnum.fromInt(value.intValue());
                } catch (Exception ex) {
                    // TRATA QUALQUER ERRO
                    return ShoppingListEnum.None;
                }
            }
        }

        return ShoppingListEnum.None;
    }

    /**
     * Only Json items are searched, and the first one with a matching key decides the result, even
     * if its value cannot be cast.
     */
    public LinkedTreeMap<String, String> getConfigurationJson(ConfigurationEnum configuration) {
        if (configurationsJson == null || configurationsJson.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsJson == null || configurationsJson.size() == 0 ? null : getConfigurationJson(configuration);
        }

        for (ConfigurationItemJson item : configurationsJson)
            if (item.getKeyId() == configuration) {
                try {
                    // Generics are erased, so only LinkedTreeMap itself is checked here. A map
                    // whose values are not strings passes this cast and fails only where a value
                    // is later read as a String.
                    return (LinkedTreeMap<String, String>) item.getValue();
                } catch (Exception ex) {
                    return null;
                }
            }

        return null;
    }

    /**
     * Shares configurationsJson and its reload rule with getConfigurationJson, but turns the
     * matching value into a SalesChannelList.
     */
    public SalesChannelList getConfigurationSalesChannels(ConfigurationEnum configuration) {
        if (configurationsJson == null || configurationsJson.size() == 0) {
            Cache cache = new Cache(context);
            setConfigurations(cache.getStorePreference().getConfiguration());
            return configurationsJson == null || configurationsJson.size() == 0 ? null : getConfigurationSalesChannels(configuration);
        }

        for (ConfigurationItemJson item : configurationsJson)
            if (item.getKeyId() == configuration) {
                try {
                    Gson gson = new Gson();
                    // Round-trips through Gson: the raw value becomes a JSON tree, getAsJsonObject
                    // throws unless that tree is an object, and the object is bound to
                    // SalesChannelList. Any such failure yields null.
                    return gson.fromJson(gson.toJsonTree(item.getValue()).getAsJsonObject(), SalesChannelList.class);
                } catch (Exception ex) {
                    return null;
                }
            }

        return null;
    }

    /**
     * Always asks for defaults, so the result is never null.
     */
    public CustomMenu getNavigationMenu() {
        return getNavigationMenu(true);
    }

    public CustomMenu getNavigationMenu(boolean setDefaults) {
        CustomMenu result = null;

        // The raw setting is serialized back to JSON and parsed as CustomMenu, which converts
        // whatever object graph the setting holds into typed menu objects.
        if (getConfiguration(ConfigurationEnum.customNavigationMenu) != null)
            result = new Gson().fromJson(new Gson().toJson(getConfiguration(ConfigurationEnum.customNavigationMenu)), CustomMenu.class);

        // Without defaults, the caller may get null or a menu with no sections.
        if (!setDefaults)
            return result;

        // Defaults replace the server menu only when it is missing or has no sections; a menu with
        // at least one section is returned untouched.
        if (result == null || result.getSections().size() <= 0) {
            result = new CustomMenu();
            result.setSections(new ArrayList<CustomMenuSection>());

            // Primeira sessao de itens
            CustomMenuSection menu1 = new CustomMenuSection();
            menu1.setType(CustomMenuSection.CustomMenuSectionType.Root);
            menu1.setItems(new ArrayList<CustomMenuItem>());

            menu1.getItems().add(new CustomMenuItem(0, context.getString(R.string.title_home), new Redirect(Redirect.RedirectType.Home)));
            menu1.getItems().add(new CustomMenuItem(1, context.getString(R.string.title_category), new Redirect(Redirect.RedirectType.CategoryTree)));
            menu1.getItems().add(new CustomMenuItem(2, context.getString(R.string.screen_name_favorite), new Redirect(Redirect.RedirectType.Favorites)));
            menu1.getItems().add(new CustomMenuItem(3, context.getString(R.string.screen_name_cart), new Redirect(Redirect.RedirectType.Cart)));
            menu1.getItems().add(new CustomMenuItem(4, context.getString(R.string.title_fragment_store_map), new Redirect(Redirect.RedirectType.StoreMap)));
            menu1.getItems().add(new CustomMenuItem(5, context.getString(R.string.label_customer_service), new Redirect(Redirect.RedirectType.CallCenter)));

            result.getSections().add(menu1);

            // Segunda sessao de itens
            CustomMenuSection menu2 = new CustomMenuSection();
            menu2.setType(CustomMenuSection.CustomMenuSectionType.Settings);
            menu2.setTitle(context.getString(R.string.label_header_settings));
            menu2.setRedirect(new Redirect(Redirect.RedirectType.Settings));
            menu2.setItems(new ArrayList<CustomMenuItem>());

            menu2.getItems().add(new CustomMenuItem(0, context.getString(R.string.label_notifications), new Redirect(Redirect.RedirectType.Notifications)));
            menu2.getItems().add(new CustomMenuItem(1, context.getString(R.string.label_rate_app), new Redirect(Redirect.RedirectType.AppRate)));
            menu2.getItems().add(new CustomMenuItem(20, context.getString(R.string.label_exit), new Redirect(Redirect.RedirectType.Logoff)));

            // Custom pages are numbered from 3 upward after the fixed items. Example: two pages
            // get ids 3 and 4, so the section's items run 0, 1, 20, 3, 4, 19 in list order.
            int i = 3;
            for (CustomPage page : getCustomPages()) {
                Redirect redirect = new Redirect(Redirect.RedirectType.CustomPage);
                redirect.setCustomPageId(page.getId());

                menu2.getItems().add(new CustomMenuItem(i, page.getTitle(), redirect));
                i++;
            }


            // Added after the custom pages, so it is always the last settings item.
            menu2.getItems().add(new CustomMenuItem(19, context.getString(R.string.label_sale_channel_change), new Redirect(Redirect.RedirectType.ChangeSalesChannel)));

            result.getSections().add(menu2);
        }

        return result;
    }
}
