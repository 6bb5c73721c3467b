/*
 * Runs two features through one shared GoogleApiClient held in static fields: location updates
 * that feed MyLocation, and geofences for up to 100 stores that fire GeofenceService. Each init
 * call checks the disable switch and both location permissions. It then starts at once, or sets a
 * waiting flag and connects the client, whose connect callback resumes each waiting feature.
 * Geofence setup also waits for the store list from StoreService and for a first real device
 * location. Each arrival clears its flag and re-enters startGeoFenceMonitoring, which goes on only
 * when no wait remains. The flags make repeated init calls return early while a start is pending
 * or done.
 */
package br.com.mibevel.base.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import br.com.mibevel.base.GeofenceService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.storepresenter.StoreCallback;
import br.com.mibevel.storepresenter.StoreService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class GeoFenceManager {
    /**
     * Geofence progress flags: initialized is set once addGeofences is issued, and each waiting
     * flag marks a prerequisite still outstanding. While any of the four is set, initGeoFence
     * returns early.
     */
    private static boolean isGeoFenceInitialized = false;
    private static boolean isGeoFenceWaitingGoogleClient = false;
    private static boolean isGeoFenceWaitingStoreLocations = false;
    private static boolean isGeoFenceWaitingDeviceLocation = false;

    /**
     * Location progress flags, read by initLocalization and isLocalizationStarted in the same way.
     */
    private static boolean isLocationInitialized = false;
    private static boolean isLocationWaitingGoogleClient = false;

    /**
     * Set from the first attempt in startClient until the client connects or the attempts run out;
     * isClientConnecting reads it together with client.isConnecting().
     */
    private static boolean clientConnecting = false;

    /**
     * Permissions needed before either feature can start. permissionGeoFence is the same Set
     * object, not a copy, so a change to one shows in the other.
     */
    public final static Set<String> permissionLocalization = new HashSet<>();
    public final static Set<String> permissionGeoFence = permissionLocalization;

    private static GoogleApiClient client;
    private static List<StoreLocation> stores;

    private static PendingIntent geoFencePendingIntent;

    /**
     * Upper bound on geofences registered at once; longer store lists are cut down to the nearest
     * stores.
     */
    private final static int MAX_GEO_FENCE_POINTS = 100;
    private static final String TAG = "GeoFenceManager";

    static {
        permissionLocalization.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionLocalization.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isLocalizationEnabled(Context context){
        // Localization counts as enabled unless the store configuration sets
        // disableAppLocalization.
        return !StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.disableAppLocalization);
    }

    public static boolean canInitLocalization(Context context){
        // Both fine and coarse location must be granted; holding either one alone is not enough.
        return isLocalizationEnabled(context) &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocalizationStarted(){
        // True once started and also while waiting for the client, so a pending start is reported
        // as started.
        return isLocationInitialized || isLocationWaitingGoogleClient;
    }

    public static void initLocalization(final Context context){
        // A second call while monitoring runs or waits for the client does nothing, as does a call
        // when localization is disabled or a permission is missing.
        if(isLocationInitialized || isLocationWaitingGoogleClient || !canInitLocalization(context))
            return;

        // With no connected client, the wait is recorded and a connection is started only if none
        // is under way. onClientConnected later calls startLocationMonitoring.
        if(!isClientConnected()){
            isLocationWaitingGoogleClient = true;

            if(!isClientConnecting())
                startClient(context.getApplicationContext(), 0);

            return;
        }

        startLocationMonitoring(context.getApplicationContext());
    }

    /**
     * Shared listener that only stores each fix in MyLocation; it is registered directly once the
     * first fix has arrived.
     */
    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            MyLocation.getInstance().setLocation(location);
        }
    };

    private static void startLocationMonitoring(final Context context) {
        LocationRequest request;

        try {
            // The flag is set before the request and reset below if the request throws
            // SecurityException for a missing permission.
            isLocationInitialized = true;

            // Asks for updates every 10 s, never faster than every 5 s, at high accuracy.
            request = LocationRequest.create()
                    .setInterval(10000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // The first registration uses a one-off listener so that an incoming fix can also
            // unblock a geofence setup that is waiting for a location.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    client,
                    request,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            GeoFenceManager.locationListener.onLocationChanged(location);

                            // Registers the shared listener with the same client and request for
                            // later updates.
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                    client,
                                    request,
                                    GeoFenceManager.locationListener
                            );

                            // Geofence setup may be waiting for a real location, and this fix
                            // meets that wait.
                            if (isGeoFenceWaitingDeviceLocation)
                                notifyGeoFenceDeviceLocation(context);
                        }
                    }
            );
        } catch (SecurityException ex) {
            // With the flag cleared, a later initLocalization call can try again once the
            // permission is granted.
            isLocationInitialized = false;
            Log.e(TAG, "Falha ao inciar o serviço de localização");
        }
    }

    public static void initGeoFence(Context context){
        // Returns early while any geofence stage is done or pending, or when localization is
        // disabled or a permission is missing.
        if(isGeoFenceInitialized || isGeoFenceWaitingGoogleClient || isGeoFenceWaitingStoreLocations || isGeoFenceWaitingDeviceLocation || !canInitGeoFence(context))
            return;

        // Same client wait as in initLocalization; onClientConnected then calls
        // notifyGeoFenceGoogleClientIsConnected.
        if(!isClientConnected()){
            isGeoFenceWaitingGoogleClient = true;

            if(!isClientConnecting())
                startClient(context.getApplicationContext(), 0);

            return;
        }

        startGeoFenceMonitoring(context.getApplicationContext());
    }

    public static boolean isGeoFenceEnabled(Context context){
        // Geofencing shares the localization switch and the same permissions.
        return isLocalizationEnabled(context);
    }

    public static boolean canInitGeoFence(Context context){
        return canInitLocalization(context);
    }

    public static boolean isGeoFenceStarted(){
        // True while any stage is pending, not only after fences were added.
        return isGeoFenceInitialized || isGeoFenceWaitingGoogleClient || isGeoFenceWaitingStoreLocations || isGeoFenceWaitingDeviceLocation;
    }

    private static void notifyGeoFenceGoogleClientIsConnected(Context context){
        isGeoFenceWaitingGoogleClient = false;

        startGeoFenceMonitoring(context);
    }

    private static void notifyGeoFenceStoreLocations(Context context, List<StoreLocation> stores){
        // Keeps the list for addGeoFence and also saves it as JSON under
        // GeofenceService.TAG_STORES in shared preferences.
        GeoFenceManager.stores = stores;

        MibevelConfig.getOurInstance().getSharedPreferences(context).edit().putString(GeofenceService.TAG_STORES, new Gson().toJson(stores)).apply();

        // The flag must be cleared before re-entry, or the guard in startGeoFenceMonitoring would
        // return at once.
        isGeoFenceWaitingStoreLocations = false;

        startGeoFenceMonitoring(context);
    }

    private static void notifyGeoFenceDeviceLocation(Context context){
        isGeoFenceWaitingDeviceLocation = false;

        startGeoFenceMonitoring(context);
    }

    private static void startGeoFenceMonitoring(final Context context){
        // Re-entered by each notify method. It returns while a prerequisite is still pending, or
        // once fences were issued.
        if(isGeoFenceInitialized || isGeoFenceWaitingStoreLocations || isGeoFenceWaitingDeviceLocation)
            return;

        // Both checks run before the return below, so a missing store list and a missing fix are
        // waited on together.
        if(stores == null){
            isGeoFenceWaitingStoreLocations = true;

            requestStoreLocations(context.getApplicationContext());
        }

        // Within this class, only the first-fix listener in startLocationMonitoring clears this
        // wait, through notifyGeoFenceDeviceLocation.
        if(!MyLocation.getInstance().isRealLocation())
            isGeoFenceWaitingDeviceLocation = true;

        if(isGeoFenceWaitingStoreLocations || isGeoFenceWaitingDeviceLocation)
            return;

        // A cooldown of 0 counts as unset and leaves any saved value as it is.
        int globalCooldown = StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.globalCooldown);

        if(globalCooldown != 0)
            MibevelConfig.getInstance().getSharedPreferences(context).edit().putInt(Cache.GLOBAL_COOLDOWN_KEY, globalCooldown).apply();

        // Created once and reused. Request code 0 with FLAG_UPDATE_CURRENT makes later calls
        // resolve to the same PendingIntent for GeofenceService.
        if(geoFencePendingIntent == null)
            geoFencePendingIntent = PendingIntent.getService(context, 0, new Intent(context, GeofenceService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Removing the fences tied to this intent first makes the new set replace the earlier
        // fences instead of adding to them.
        removeGeoFence();
        addGeoFence();
    }

    private static void requestStoreLocations(final Context context){
        final Context appContext = context.getApplicationContext();

        StoreService.getInstance(appContext).getStores(new StoreCallback.StoresReturn() {
            @Override
            public void returnSuccess(@NonNull List<? extends StoreLocation> stores) {
                // Copied into a List<StoreLocation> because the callback gives a wildcard-typed
                // list, and addGeoFence later removes and sorts its entries.
                List<StoreLocation> listOfStores = new ArrayList<>();

                listOfStores.addAll(stores);

                notifyGeoFenceStoreLocations(appContext, listOfStores);
            }

            @Override
            public void returnError(@NonNull MibevelError error) {
                // On failure the flag is cleared without restarting setup, so a later initGeoFence
                // call can ask for the stores again.
                isGeoFenceWaitingStoreLocations = false;
            }
        });
    }

    private static void removeGeoFence(){
        // Nothing is removed before the intent exists or without a client.
        if(geoFencePendingIntent == null || client == null)
            return;

        try {
            // Errors are only logged, so adding the new fences still goes ahead.
            LocationServices.GeofencingApi.removeGeofences(client, geoFencePendingIntent);
        } catch (Exception ex){
            Log.e(TAG, "Error while removing GeoFences");
            ex.printStackTrace();
        }
    }

    private static void addGeoFence() {
        // Above 100 stores, invalid entries are dropped and the rest are ranked by distance from
        // the device. startGeoFenceMonitoring only gets here with a real location, so myLocation
        // is set. Example: 150 stores with 10 missing an id or a coordinate leave 140, sorted
        // nearest first, and the loop below keeps the first 100.
        if(stores.size() > MAX_GEO_FENCE_POINTS) {
            Location myLocation = MyLocation.getInstance().getLocation();
            // One scratch Location is reused for each store's coordinates; distanceTo reads only
            // its latitude and longitude.
            Location storeLocation = new Location("");

            for (ListIterator<StoreLocation> iterator = stores.listIterator(); iterator.hasNext();) {
                StoreLocation store = iterator.next();

                // Entries missing an id or either coordinate are removed in place through the
                // iterator, which shrinks stores itself.
                if(store.getId() == null || store.getLatitude() == null || store.getLongitude() == null) {
                    iterator.remove();
                    continue;
                }

                storeLocation.setLatitude(store.getLatitude());
                storeLocation.setLongitude(store.getLongitude());

                // distanceTo gives metres, stored on each store for the sort below.
                store.setGeoProximity(myLocation.distanceTo(storeLocation));
            }

            // Ascending by proximity, so the nearest stores come first; Collections.sort is
            // stable, so equal distances keep their order.
            Collections.sort(stores, new Comparator<StoreLocation>() {
                @Override
                public int compare(StoreLocation store1, StoreLocation store2) {
                    if(store2.getGeoProximity() > store1.getGeoProximity())
                        return -1;
                    else if (store2.getGeoProximity() < store1.getGeoProximity())
                        return 1;

                    return 0;
                }
            });
        } else {
            // At or below the cap, only invalid entries are removed; order is kept and no distance
            // is computed.
            for (ListIterator<StoreLocation> iterator = stores.listIterator(); iterator.hasNext();) {
                StoreLocation store = iterator.next();

                if(store.getId() == null || store.getLatitude() == null || store.getLongitude() == null)
                    iterator.remove();
            }
        }

        final List<Geofence> geoFenceList = new ArrayList<>();

        // Takes at most the first 100 stores, keyed by each store's id.
        for(int i = 0; i < Math.min(stores.size(), MAX_GEO_FENCE_POINTS); i++){
            // The radius is the store's push radius with a 50 m minimum, e.g. 30 becomes 50 and
            // 200 stays 200. Fences never expire, report within about 1000 ms, and fire on both
            // enter and exit.
            geoFenceList.add(
                    new Geofence.Builder()
                            .setRequestId(stores.get(i).getId().toString())
                            .setCircularRegion(
                                    stores.get(i).getLatitude(),
                                    stores.get(i).getLongitude(),
                                    Math.max(stores.get(i).getPushRadius(), 50)
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setNotificationResponsiveness(1000)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build()
            );
        }

        // Clearing the list makes the next pass through startGeoFenceMonitoring fetch the stores
        // again.
        stores = null;

        // With no valid store, nothing is registered and isGeoFenceInitialized stays false.
        if (geoFenceList.size() == 0)
            return;

        // INITIAL_TRIGGER_ENTER also reports an enter for fences the device is already inside when
        // they are added.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geoFenceList)
                .build();

        // If the client dropped meanwhile, this returns without setting the flag, leaving
        // geofencing unstarted.
        if (!client.isConnected()) {
            Log.wtf(TAG, "GoogleApiClient is not connected");
            return;
        }

        try {
            // Set before the call. Only a SecurityException resets it; a failed Status in the
            // callback is just logged.
            isGeoFenceInitialized = true;

            LocationServices.GeofencingApi.addGeofences(
                    client,
                    request,
                    geoFencePendingIntent
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (status.isSuccess()) {
                        Log.d(TAG, Integer.valueOf(geoFenceList.size()).toString() + " GeoFences added successfully");
                    } else {
                        Log.e(TAG, "Error while adding " + Integer.valueOf(geoFenceList.size()).toString() + " GeoFences: " +  status.getStatus());
                    }
                }
            });
        } catch (SecurityException ex) {
            isGeoFenceInitialized = false;
        }
    }

    private static boolean isClientConnected(){
        return client != null && client.isConnected();
    }

    private static boolean isClientConnecting(){
        // Counts as connecting while startClient's flag is set or the client itself reports
        // connecting.
        return client != null && (clientConnecting || client.isConnecting());
    }

    private static void startClient(final Context context, final int count){
        // A built client is reused; retryClient disconnects and clears a failed one before calling back in.
        if(client != null)
            return;

        // At most four attempts (count 0 to 3), each retried 1 s after a connection attempt fails.
        if(count > 3){
            // Out of attempts: both client waits are cleared so that the init methods can be
            // called again.
            clientConnecting = false;
            isLocationWaitingGoogleClient = false;
            isGeoFenceWaitingGoogleClient = false;

            Log.e(TAG, "GoogleApi Client connection failed");

            return;
        }

        clientConnecting = true;

        final Context appContext = context.getApplicationContext();

        // Both connection callbacks keep this attempt's count, so each retry passes count + 1 to
        // startClient.
        client = new GoogleApiClient.Builder(appContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Connection is checked again here; if it is not really connected, the
                        // attempt is handled like a failure.
                        if(client.isConnected())
                            onClientConnected(appContext);
                        else
                            retryClient(appContext, count);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {}
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        retryClient(appContext, count);
                    }
                })
                .build();

        // Starts connecting the new client; the outcome arrives in the callbacks above.
        client.reconnect();
    }

    private static void retryClient(final Context context, final int count){
        // new Handler() binds to the calling thread's Looper, so the retry runs on that thread 1 s
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The failed client must be cleared, or the reuse guard in startClient would
                // return at once.
                if(client != null){
                    client.disconnect();
                    client = null;
                }
                startClient(context, count + 1);
            }
        }, 1000);
    }

    /**
     * Runs once the client connects. It serves the location wait first, then the geofence wait,
     * and either or both may be pending.
     */
    private static void onClientConnected(Context context){
        clientConnecting = false;

        if(isLocationWaitingGoogleClient){
            isLocationWaitingGoogleClient = false;
            startLocationMonitoring(context);
        }

        if(isGeoFenceWaitingGoogleClient)
            notifyGeoFenceGoogleClientIsConnected(context);
    }
}
