/*
 * Persists app data between launches in two places and returns defaults when data is missing or
 * old. Home, the category tree, search results and favorites go to the Reservoir disk cache, and
 * their save times sit in the private SharedPreferences file "Cache". Reads of home, category tree
 * and search results first compare that time with a five-minute window and return an empty object
 * when it is stale. Store lists, the store preference, integration config and theme are kept as
 * Gson JSON strings in the preferences MibevelConfig supplies. The constructor initialises
 * Reservoir and fixes the endpoint suffix, so it must run before any instance method is used.
 */
package br.com.mibevel.provider.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.CategoryTree;
import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.Home;
import br.com.mibevel.provider.model.IntegrationConfig;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.model.StorePreference;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Cache {

    private final static String LOG_TAG = "Mibevel-Cache";
    public static String TAG_STORES = "STORES_LIST";
    public static String GLOBAL_COOLDOWN_KEY = "GLOBAL_COOLDOWN_KEY";
    private static String TAG_INTEGRATION_CONFIG = "INTEGRATION_CONFIG";
    public static String TAG_STORE_PREFERENCE = "STORE_PREFERENCE";
    public static String TAG_THEME = "THEME";

    /**
     * Timestamp key prefixes; getCacheTimestampName appends the endpoint so each service URL keeps
     * its own save times.
     */
    private final static String TAG_TIME_HOME = "cacheHomeTimestamp";
    private final static String TAG_TIME_CATEGORY_TREE = "cacheCategoryTreeTimestamp";
    private final static String TAG_TIME_CACHE_ELEMENT = "cacheCacheElementTimestamp";
    private final static String TAG_TIME_FAVORITES = "cacheFavoritesTimestamp";
    private final static String TAG_TIME_FAVORITES_LOCAL = "cacheFavoritesLocalTimestamp";

    Context context;
    /**
     * Freshness window in milliseconds, set by init to 300000 (five minutes).
     */
    private long cacheTime;
    /**
     * Service URL captured once at construction; a later change of URL does not reach an existing
     * instance.
     */
    private String endpoint;

    public Cache(Context context) {

        this.context = context;
        init(context);

        endpoint = MibevelServiceConfig.getInstance().getServiceUrlV2();

    }

    private void init(Context context) {
        try {
            // Any failure here is swallowed so construction does not throw; later Reservoir calls
            // then fail inside their own catch blocks and return the defaults.
            Reservoir.init(context, 1000048L);
        } catch (Exception ignored) {

        }
        cacheTime = 1000 * 60 * 5;
    }

    /**
     * The parameter shadows the field: it is the saved timestamp, compared with this.cacheTime,
     * the window. If saved at T, a read at T+300000 is still fresh and one at T+300001 is stale;
     * an unsaved entry reads 0 and is stale.
     */
    private boolean needUpdate(long cacheTime) {
        return System.currentTimeMillis() - cacheTime > this.cacheTime;
    }

    /**
     * Public, so callers can test freshness themselves; no reader in this class checks FAVORITES.
     */
    public boolean needUpdate(CacheType cacheType) {
        return needUpdate(getCacheTime(cacheType));
    }

    private boolean needUpdate(CacheType cacheType, String element) {
        return needUpdate(getCacheTime(cacheType, element));
    }

    /**
     * Builds the preferences key for a type's timestamp: CATEGORY_TREE with endpoint E gives
     * "cacheCategoryTreeTimestamp" + E, and HOME falls to the default branch.
     */
    private String getCacheTimestampName(CacheType cacheType) {
        switch (cacheType) {
            case CATEGORY_TREE:
                return TAG_TIME_CATEGORY_TREE + endpoint;
            case CACHE_ELEMENT:
                return TAG_TIME_CACHE_ELEMENT + endpoint;
            case FAVORITES:
                return TAG_TIME_FAVORITES + endpoint;
            case FAVORITES_LOCAL:
                return TAG_TIME_FAVORITES_LOCAL + endpoint;
            default:
                return TAG_TIME_HOME + endpoint;
        }
    }

    /**
     * Returns 0, which needUpdate treats as stale, when the key is absent or reading preferences
     * throws.
     */
    public long getCacheTime(CacheType cacheType) {
        try {
            return context.getSharedPreferences("Cache", Context.MODE_PRIVATE).getLong(getCacheTimestampName(cacheType), 0);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Per-element variant: the key is the type's timestamp name plus "_" and the element name, so
     * each search element ages separately.
     */
    private long getCacheTime(CacheType cacheType, String element) {
        try {
            return context.getSharedPreferences("Cache", Context.MODE_PRIVATE).getLong(getCacheTimestampName(cacheType) + "_" + element, 0);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * apply() updates the in-memory preferences at once and the file in the background; exceptions
     * are ignored.
     */
    private void saveCacheTime(CacheType cacheType, long timestamp) {
        try {
            context.getSharedPreferences("Cache", Context.MODE_PRIVATE).edit()
                    .putLong(getCacheTimestampName(cacheType), timestamp).apply();
        } catch (Exception ignored) {
        }
    }

    private void saveCacheTime(CacheType cacheType, long timestamp, String element) {
        try {
            context.getSharedPreferences("Cache", Context.MODE_PRIVATE).edit()
                    .putLong(getCacheTimestampName(cacheType) + "_" + element, timestamp).apply();
        } catch (Exception ignored) {
        }
    }

    private void saveCacheTime(CacheType cacheType) {
        saveCacheTime(cacheType, System.currentTimeMillis());
    }

    private void saveCacheTime(CacheType cacheType, String element) {
        saveCacheTime(cacheType, System.currentTimeMillis(), element);
    }

    public br.com.mibevel.provider.model.Home getHome() {

        // Stale or never-saved data yields an empty Home rather than null, so callers must tell a
        // miss by its contents.
        if (needUpdate(CacheType.HOME)) {
            Log.d(LOG_TAG, "Home desatualizada");
            return new br.com.mibevel.provider.model.Home();
        }

        Home home;

        try {
            // The data key is "Home" plus the endpoint, matching saveHome.
            home = Reservoir.get("Home" + endpoint, Home.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao resgatar Home " + e.getMessage());
            return new br.com.mibevel.provider.model.Home();
        }

        return home;

    }

    public void saveHome(br.com.mibevel.provider.model.Home home) {

        try {
            Log.d(LOG_TAG, "Salvando Home");
            Reservoir.put("Home" + endpoint, home);
            // Stamped only after put succeeds; if put throws, the old time remains.
            saveCacheTime(CacheType.HOME);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao salvar Home " + e.getMessage());
        }

    }

    public CategoryTree getCategory() {

        if (needUpdate(CacheType.CATEGORY_TREE)) {
            Log.d(LOG_TAG, "CategoryTree desatualizada");
            return new CategoryTree();
        }

        try {
            // The data key "CategoryTree" has no endpoint suffix, unlike its timestamp key, so all
            // endpoints share one stored tree.
            return Reservoir.get("CategoryTree", CategoryTree.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao resgatar CategoryTree " + e.getMessage());
            return new CategoryTree();
        }
    }

    public void saveCategory(CategoryTree categoryTree) {
        try {
            Log.d(LOG_TAG, "Salvando CategoryTree");
            Reservoir.put("CategoryTree", categoryTree);
            saveCacheTime(CacheType.CATEGORY_TREE);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao salvar CategoryTree " + e.getMessage());
        }
    }

    public SearchResult getSearch(CacheElement element) {
        try {

            // The element name is both the timestamp suffix and the data key prefix; a null
            // element throws inside the try and ends as an empty SearchResult.
            if (needUpdate(CacheType.CACHE_ELEMENT, element.getCacheElementName())) {
                Log.d(LOG_TAG, "CacheElement desatualizada");
                return new SearchResult();
            }

            return Reservoir.get(element.getCacheElementName() + endpoint, SearchResult.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao resgatar CacheElement " + e.getMessage());
            return new SearchResult();
        }
    }

    public void saveSearch(SearchResult searchResult, CacheElement element) {
        try {
            Log.d(LOG_TAG, "Salvando CacheElement");
            // Key pairs with getSearch: element name, then endpoint.
            Reservoir.put(element.getCacheElementName() + endpoint, searchResult);
            saveCacheTime(CacheType.CACHE_ELEMENT, element.getCacheElementName());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao salvar CacheElement " + e.getMessage());
        }
    }

    public Favorites getFavorites() {

        try {
            // No freshness check: the last saved value is returned, or null when the read throws.
            return Reservoir.get("Favorites", Favorites.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao resgatar Favoritos " + e.getMessage());
            return null;
        }
    }

    public void saveFavorites(Favorites favorites, boolean ignoreCache) {
        try {
            Log.d(LOG_TAG, "Salvando Favoritos");
            Reservoir.put("Favorites", favorites);
            // FAVORITES_LOCAL is stamped on every save and FAVORITES only when ignoreCache is
            // false, so the two times diverge after local-only saves.
            saveCacheTime(CacheType.FAVORITES_LOCAL);
            if (!ignoreCache)
                saveCacheTime(CacheType.FAVORITES);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao salvar Favoritos " + e.getMessage());
        }
    }

    public ArrayList<StoreLocation> getStores() {
        // Returns this empty list when nothing was saved; malformed JSON makes Gson throw, and
        // that is not caught here.
        ArrayList<StoreLocation> storeLocationArrayList = new ArrayList<>();
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();

        String storesStr = sharedPreferences.getString(TAG_STORES, "");

        if (!TextUtils.isEmpty(storesStr)) {
            // Gson builds an ArrayList for a List type token, which is what lets this cast hold.
            storeLocationArrayList = (ArrayList<StoreLocation>) gson.fromJson(storesStr, new TypeToken<List<StoreLocation>>(){}.getType());
        }

        return storeLocationArrayList;
    }

    public void saveStores(List<StoreLocation> storeLocationList) {
        try {
            Log.i("Cache", "Salvando stores");
            SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            Gson gson = new Gson();
            String json = gson.toJson(storeLocationList);
            editor.putString(TAG_STORES, json).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar store " + e.getMessage());
        }
    }

    public void saveStoreUrl(String url) {
        try {
            Log.i("Cache", "Salvando stores");
            SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            // The key "changeStore" is shared with getStoreUrl and the static getStoreSavedUrl.
            editor.putString("changeStore", url).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar store " + e.getMessage());
        }
    }

    public String getStoreUrl() {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        return sharedPreferences.getString("changeStore", "");
    }

    /**
     * Static twin of getStoreUrl for callers without a Cache instance, so they skip the Reservoir
     * setup in the constructor; returns an empty string when unset.
     */
    public static String getStoreSavedUrl(Context context) {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        return sharedPreferences.getString("changeStore", "");
    }

    /**
     * Static, so the name can be saved without building a Cache; getStoreName reads the same
     * "storeName" key.
     */
    public static void saveStoreName(Context context, String storeName) {
        try {
            Log.i("Cache", "Salvando stores");
            SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            editor.putString("storeName", storeName).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar store " + e.getMessage());
        }
    }

    public static String getStoreName(Context context) {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        return sharedPreferences.getString("storeName", "");
    }

    //integration
    public StorePreference getStorePreference() {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        StorePreference storePreference;

        String storeStr = sharedPreferences.getString(TAG_STORE_PREFERENCE, "");

        if (!TextUtils.isEmpty(storeStr)) {
            storePreference = gson.fromJson(storeStr, StorePreference.class);
        } else {
            storePreference = null;
        }

        return storePreference;
    }

    public void saveStorePreference(StorePreference integrationPreference) {

        // The configuration is wrapped in a StoreConfig only so it can be queried before saving.
        StoreConfig storeCon = new StoreConfig();
        // Runs before the try, so a null integrationPreference throws to the caller.
        storeCon.setConfigurations(integrationPreference.getConfiguration());

        // A navigation menu with zero sections aborts the whole save: nothing is stored and the
        // scope is left as it was. A null menu does not block the save.
        if (storeCon.getNavigationMenu(false) != null && storeCon.getNavigationMenu(false).getSections().size() == 0)
            return;

        String scope = storeCon.getConfigurationString(ConfigurationEnum.MIBEVEL_SCOPE);

        // The scope is pushed to MibevelServiceConfig before the JSON is written, so it changes
        // even if the write below fails.
        if (!TextUtils.isEmpty(scope)) {
            MibevelServiceConfig.setScope(scope);
        }

        try {
            Log.i("Cache", "Salvando storePreference");
            SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            Gson gson = new Gson();
            String json = gson.toJson(integrationPreference);
            editor.putString(TAG_STORE_PREFERENCE, json).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar storePreference " + e.getMessage());
        }
    }

    public void saveIntegrationConfig(IntegrationConfig integrationConfig) {
        try {
            MibevelConfig.getInstance().getSharedPreferences(context).edit().putString(TAG_INTEGRATION_CONFIG, new Gson().toJson(integrationConfig)).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar Config de Integration " + e.getMessage());
        }
    }

    public IntegrationConfig getIntegrationConfig() {

        String integrationStr = MibevelConfig.getInstance().getSharedPreferences(context).getString(TAG_INTEGRATION_CONFIG, "");

        if (!TextUtils.isEmpty(integrationStr)) {
            // Returns null when unset; malformed JSON makes Gson throw to the caller.
            return new Gson().fromJson(integrationStr, IntegrationConfig.class);
        }

        return null;
    }

    public void saveTheme(MibevelTheme theme) {
        try {
            Log.i("Cache", "Salvando mibevelTheme");
            SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            Gson gson = new Gson();
            String json = gson.toJson(theme);
            editor.putString(TAG_THEME, json).apply();
        } catch (Exception e) {
            Log.i("Cache", "Erro ao salvar mibevelTheme " + e.getMessage());
        }
    }

    public MibevelTheme getTheme() {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        MibevelTheme theme;

        String themeStr = sharedPreferences.getString(TAG_THEME, "");

        if (!TextUtils.isEmpty(themeStr)) {
            theme = gson.fromJson(themeStr, MibevelTheme.class);
        } else {
            theme = null;
        }

        return theme;
    }

    public enum CacheType {
        /**
         * Selects which timestamp key getCacheTimestampName builds; HOME uses the default branch.
         */
        HOME, CATEGORY_TREE, CACHE_ELEMENT, FAVORITES, FAVORITES_LOCAL
    }

    /**
     * Wrapper whose single list serializes under "Favorites"; the empty constructor lets Gson or
     * Reservoir build it before filling the field.
     */
    public static class Favorites {

        @SerializedName("Favorites")
        private List<Favorite> Favorites;

        public Favorites() {

        }

        public Favorites(List<Favorite> favorites) {
            Favorites = favorites;
        }

        public List<Favorite> getFavorites() {
            return Favorites;
        }

        public void setFavorites(List<Favorite> Favorites) {
            this.Favorites = Favorites;
        }

    }

    /**
     * CACHE GEOFENCE
     */
    public void saveCacheTimeGeofence(String cacheElementName, int expiresIn) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores an absolute expiry, not a save time: expiresIn minutes from now, so 5 gives now +
        // 300000 ms. The raw element name is the key, in the same "Cache" file as the timestamps.
        editor.putLong(cacheElementName, System.currentTimeMillis() + expiresIn * 60 * 1000);
        editor.apply();
    }

    public long getCacheTimeGeofence(String cacheElementName) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // Returns 0 when never set, which is earlier than any current time.
        return sharedPreferences.getLong(cacheElementName, 0);
    }

    public void saveCacheTimeGlobalGeofence(int expiresIn) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same scheme under the fixed key "GLOBAL_GEOFENCE".
        editor.putLong("GLOBAL_GEOFENCE", System.currentTimeMillis() + expiresIn * 60 * 1000);
        editor.apply();
    }

    public long getCacheTimeGlobalGeofence() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("GLOBAL_GEOFENCE", 0);
    }

    public int getGlobalGeofenceCooldown() {
        // Read from the store configuration, not from these preferences; Cache only exposes it.
        return StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.globalCooldown);
    }

}
