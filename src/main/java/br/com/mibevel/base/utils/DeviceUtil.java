/*
 * Keeps a process-wide cache of push and analytics identifiers in step with a JSON snapshot in
 * shared preferences and with the environment service. The cache is filled from the snapshot the
 * first time it is found empty, and both setDevice and getDeviceInfo trigger that load. When
 * setDevice records a new value, or addDevice is called directly, a DeviceInfo is built from every
 * cached identifier plus client, device id and location. That DeviceInfo is saved as the new
 * snapshot and sent only if every type in the required list is filled.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import br.com.mibevel.environmentpresenter.EnvironmentCallback;
import br.com.mibevel.environmentpresenter.EnvironmentService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class DeviceUtil
{
    private static final String KEY_DEVICE_INFO = "KeyDeviceInfo";
    /**
     * Gate for sendDeviceInfo: with only OneSignalPlayerId listed, nothing is sent until a
     * non-empty player id is cached, though the snapshot is still saved.
     */
    private static final List<InfoType> required = Arrays.asList(InfoType.OneSignalPlayerId);
    /**
     * An empty map stands for "not loaded yet", so while no identifier is stored the preferences
     * are read again on every access.
     */
    private static final HashMap<InfoType, String> deviceInfos = new HashMap<>();

    public enum InfoType
    {
        PushwooshToken,
        OneSignalPlayerId,
        GoogleAnalyticsId
    }

    private DeviceUtil() {}

    public static String getDeviceId(Context context)
    {
        String android = " android_id".substring(1);
        return Settings.Secure.getString(context.getContentResolver(), android);
    }

    public static void setDevice(Context context, InfoType t, String value)
    {
        boolean hasChanged = true;
        // After a fresh load the equality check is skipped, so the first call in a process always
        // saves and sends, even when the stored value already matches.
        if (deviceInfos.size() == 0)
        {
            loadDeviceInfo(context);
        }
        else if (deviceInfos.containsKey(t) && TextUtils.equals(deviceInfos.get(t), value))
        {
            hasChanged = false;
        }

        if (!hasChanged)
        {
            return;
        }

        // Put after the load so the new value overrides the one read from the snapshot; a null
        // value is stored as given.
        deviceInfos.put(t, value);

        ClientData client = ClientUtil.getClient(context);
        addDevice(context, client);
    }

    public static String getDeviceInfo(Context context, InfoType t)
    {
        return getDeviceInfo(context, t, "");
    }

    public static String getDeviceInfo(Context context, InfoType t, String defaultValue)
    {
        if (deviceInfos.size() == 0)
        {
            loadDeviceInfo(context);
        }

        // Covers both a missing key and a null stored through setDevice; e.g. with nothing cached
        // and no default given, the result is "".
        if (!deviceInfos.containsKey(t) || deviceInfos.get(t) == null)
        {
            return defaultValue;
        }

        return deviceInfos.get(t);
    }

    public static void addDevice(Context context)
    {
        ClientData client = ClientUtil.getClient(context);
        addDevice(context, client);
    }

    public static void addDevice(Context context, ClientData client)
    {
        // Saving before sending keeps the snapshot current even when the send is skipped for a
        // missing required value.
        DeviceInfo deviceInfo = fillDeviceInfo(context, client);
        saveDeviceInfo(context, deviceInfo);
        sendDeviceInfo(deviceInfo);
    }

    private static DeviceInfo fillDeviceInfo(Context context, ClientData clientData)
    {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Only cached types are copied; absent ones keep whatever a new DeviceInfo starts with.
        for (Map.Entry<InfoType, String> entry: deviceInfos.entrySet())
        {
            switch (entry.getKey())
            {
                case PushwooshToken:
                    deviceInfo.setPushToken(entry.getValue());
                    break;

                case GoogleAnalyticsId:
                    deviceInfo.setGAID(entry.getValue());
                    break;
                case OneSignalPlayerId:
                    deviceInfo.setPlayerId(entry.getValue());
                    break;
            }
        }

        // The client token wins over the e-mail; with a null client or both fields empty, no
        // client token is set.
        if (clientData != null && !TextUtils.isEmpty(clientData.getToken()))
        {
            deviceInfo.setClientToken(clientData.getToken());
        }
        else if (clientData != null && !TextUtils.isEmpty(clientData.getEmail()))
        {
            deviceInfo.setClientToken(clientData.getEmail());
        }

        deviceInfo.setDeviceId(DeviceUtil.getDeviceId(context));
        // Coordinates are turned into text with %s, so whatever MyLocation returns is sent in its
        // string form.
        deviceInfo.setLatitude(String.format("%s", MyLocation.getInstance().getLatitude()));
        deviceInfo.setLongitude(String.format("%s", MyLocation.getInstance().getLongitude()));

        return deviceInfo;
    }

    private static void sendDeviceInfo(DeviceInfo deviceInfo)
    {
        // Returns on the first required type that is empty, before the network call; e.g. an empty
        // player id stops the send.
        for (InfoType requiredType : required)
        {
            switch (requiredType)
            {
                case PushwooshToken:
                    if (TextUtils.isEmpty(deviceInfo.getPushToken()))
                    {
                        return;
                    }
                    break;

                case GoogleAnalyticsId:
                    if (TextUtils.isEmpty(deviceInfo.getGAID()))
                    {
                        return;
                    }
                    break;

                case OneSignalPlayerId:
                    if (TextUtils.isEmpty(deviceInfo.getPlayerId()))
                    {
                        return;
                    }
                    break;
            }
        }

        EnvironmentService.getInstance(null).addDevice(deviceInfo, new EnvironmentCallback.DeviceInfoReturn()
        {
            @Override
            public void returnError(@NotNull MibevelError error) {
            }

            @Override
            public void returnSuccess(@NotNull DeviceInfo deviceInfo) {
            }

        });
    }

    private static void saveDeviceInfo(Context context, DeviceInfo deviceInfo)
    {
        // The whole DeviceInfo replaces the previous snapshot; apply updates memory at once and
        // writes to disk in the background.
        MibevelConfig.getInstance().getSharedPreferences(context)
                .edit()
                .putString(KEY_DEVICE_INFO, new Gson().toJson(deviceInfo))
                .apply();
    }

    private static void loadDeviceInfo(Context context)
    {
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(context);

        if (!sp.contains(KEY_DEVICE_INFO))
        {
            return;
        }

        // Gson gives null for empty input, hence the check below.
        DeviceInfo deviceInfo = new Gson().fromJson(sp.getString(KEY_DEVICE_INFO, ""), DeviceInfo.class);
        if (deviceInfo == null)
        {
            return;
        }

        // Only non-empty fields are put back, so empty strings never enter the cache and the map
        // may still be empty after loading.
        if (!TextUtils.isEmpty(deviceInfo.getGAID()))
        {
            deviceInfos.put(InfoType.GoogleAnalyticsId, deviceInfo.getGAID());
        }

        if (!TextUtils.isEmpty(deviceInfo.getPushToken()))
        {
            deviceInfos.put(InfoType.PushwooshToken, deviceInfo.getPushToken());
        }

        if (!TextUtils.isEmpty(deviceInfo.getPlayerId()))
        {
            deviceInfos.put(InfoType.OneSignalPlayerId, deviceInfo.getPlayerId());
        }
    }
}
