/*
 * Keeps service connection state for the running process: base service URLs, a map of named URLs,
 * client credentials and sales channel settings. Device id, session key, version name, sales
 * channel and scope are static, so they are shared no matter which instance is used. The rest live
 * on the single eagerly created instance returned by getInstance. Only the two-argument
 * setServiceURLV2 persists anything, writing into the preferences file opened through
 * MibevelConfig.
 */
package br.com.mibevel.provider.singleton;

import android.content.Context;

import br.com.mibevel.provider.enumeration.SalesChannelType;
import br.com.mibevel.provider.model.TeleSalesCredentials;

import java.util.HashMap;

public class MibevelServiceConfig {
        /**
         * Preference key under which setServiceURLV2(Context, String) stores the V2 base URL.
         */
        public static String SERVICE_URL_KEY = "service_url_key";
        public static String STORE_LOGO = "store_logo";
        private static MibevelServiceConfig ourInstance = new MibevelServiceConfig();
        private static String deviceId;
        private static String sessionKey;
        private static String versionName;
        private static String salesChannel;


        private TeleSalesCredentials teleSalesCredentials;

        /**
         * The field shares its name with the imported enum type, so inside this class a bare
         * SalesChannelType used as a value refers to the field.
         */
        private SalesChannelType SalesChannelType;
    private String ClientToken;
    private String Protocol;
    private String urlStore;

        public static String getScope() {
            return scope;
        }

        public static void setScope(String scope) {
            MibevelServiceConfig.scope = scope;
        }

        /**
         * Starts with a fixed default and is read and replaced only through the static getScope
         * and setScope.
         */
        private static String scope = "breton";

        public static MibevelServiceConfig getInstance() {
                return ourInstance;
        }

        private MibevelServiceConfig() {
        }


        public static String getDeviceId() {
                return deviceId;
        }

        public static void setDeviceId(String deviceId) {
                MibevelServiceConfig.deviceId = deviceId;
        }

        public static String getSessionKey() {
                return sessionKey;
        }

        /**
         * Although this is an instance method, it writes the static field, so calling it on any
         * instance changes the value getSessionKey returns everywhere.
         */
        public void setSessionKey(String sessionKey) {
                MibevelServiceConfig.sessionKey = sessionKey;
        }

        public static String getVersionName() {
                return versionName;
        }

        public static void setVersionName(String versionName) {
                MibevelServiceConfig.versionName = versionName;
        }


        public static String getSalesChannel() {
                return salesChannel;
        }

        public static void setSalesChannel(String salesChannel) {
                MibevelServiceConfig.salesChannel = salesChannel;
        }

        protected String serviceBaseURL,
                serviceBaseURLV2;

        /**
         * Starts as an empty map rather than null. getServiceUrls hands out this same map, so
         * changes a caller makes to it are seen by every other caller.
         */
        protected HashMap<String, String> serviceUrls = new HashMap<>();

        public void setServiceURL(String serviceURL) {
                serviceBaseURL = serviceURL;
        }

        /**
         * Sets the V2 base URL in memory and also saves it under SERVICE_URL_KEY. apply() writes
         * asynchronously, so the call returns before the value reaches disk.
         */
        public void setServiceURLV2(Context context, String serviceURL) {
                serviceBaseURLV2 = serviceURL;
                MibevelConfig.getInstance().getSharedPreferences(context).edit().
                        putString(SERVICE_URL_KEY, serviceBaseURLV2).apply();
        }

        /**
         * Memory-only variant: nothing is saved, so the value is lost when the process ends.
         */
        public void setServiceURLV2(String serviceURL) {
                serviceBaseURLV2 = serviceURL;
        }

        public String getServiceUrlV2() {
                return serviceBaseURLV2;
        }

        public HashMap<String, String> getServiceUrls() {
                return serviceUrls;
        }

        public void setServiceUrls(HashMap<String, String> serviceUrls) {
                this.serviceUrls = serviceUrls;
        }

        public TeleSalesCredentials getTeleSalesCredentials() {
                return teleSalesCredentials;
        }

        public void setTeleSalesCredentials(TeleSalesCredentials teleSalesCredentials) {
                this.teleSalesCredentials = teleSalesCredentials;
        }

        public SalesChannelType getSalesChannelType() {
                return SalesChannelType;
        }

        public void setSalesChannelType(SalesChannelType salesChannelType) {
                SalesChannelType = salesChannelType;
        }

    public String getClientToken() {
        return ClientToken;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public String getUrlStore() {
        return urlStore;
    }

    public void setUrlStore(String urlStore) {
        this.urlStore = urlStore;
    }
}
