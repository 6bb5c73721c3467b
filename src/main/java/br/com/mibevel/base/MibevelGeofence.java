/*
 * Registers geofences around the store locations and logs location updates. On create it needs
 * both location permissions; if either is missing it requests them, unless store configuration
 * disables app localization, and only a grant in onRequestPermissionsResult continues. getStores
 * then loads the store list, and storesReturn builds one circular geofence per store, saves the
 * stores as JSON in shared preferences under GeofenceService.TAG_STORES and starts the Google API
 * client. When the client connects, location updates begin and the geofences are registered with a
 * PendingIntent aimed at GeofenceService. onStart and onStop connect and disconnect the client
 * once it exists, and onResume checks that Google Play Services is available.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.storepresenter.StoreCallback;
import br.com.mibevel.storepresenter.StoreService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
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
import java.util.List;

public class MibevelGeofence extends AppCompatActivity {
    private static String TAG = "geofence";

    private Button        addgeofence;
    private Button        addmonitoring;

    /**
     * Filled by storesReturn and read by startGeofenceMonitoring when the client connects.
     */
    List<Geofence> geofenceList = new ArrayList<>();

    /**
     * Stays null until stores load, which is why onStart and onStop check for null.
     */
    GoogleApiClient googleApiClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geofence);

        // Permission is requested when fine or coarse location is not granted and
        // disableAppLocalization is off. If both permissions are already granted, it goes straight
        // on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When localization is disabled and permission is missing, nothing is requested and
            // stores are never loaded.
            if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.disableAppLocalization)) {
                // Request code 50 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 50);
            }

        } else {
            getStores();
        }
    }

    /**
     * Loading dialog is dismissed in either branch of storesReturn.
     */
    private void getStores() {
        Methods.showLoadingDialog(this);
        StoreService.getInstance(this).getStores(storesReturn);
    }

    //recuperando lista de stores pegos pelo serviço
    StoreCallback.StoresReturn storesReturn = new StoreCallback.StoresReturn() {

        @Override
        public void returnSuccess(List<? extends StoreLocation> data) {
            Methods.dismissLoadingDialog();

            // A null list only dismisses the dialog: no geofences, no saved stores, no API client.
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    Toast.makeText(MibevelGeofence.this, data.get(i).getName(), Toast.LENGTH_SHORT).show();

                    // Each store gives a circle at its latitude and longitude with pushRadius as
                    // the radius, request id set to the store id as text (id 12 becomes "12"), no
                    // expiry, responsiveness of 1000 ms, and both enter and exit transitions.
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(String.valueOf(data.get(i).getId()))
                            .setCircularRegion(
                                    (double) data.get(i).getLatitude(),
                                    (double) data.get(i).getLongitude(),
                                    data.get(i).getPushRadius()
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setNotificationResponsiveness(1000)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                                    Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build();

                    //setando o geofence criado na lista
                    geofenceList.add(geofence);
                }

                // The full store list is saved as JSON under GeofenceService.TAG_STORES.
                SharedPreferences prefs = MibevelConfig.getInstance().getSharedPreferences(MibevelGeofence.this);
                SharedPreferences.Editor editor = prefs.edit();

                Gson gson = new Gson();
                String storesJson = gson.toJson(data);

                editor.putString(GeofenceService.TAG_STORES, storesJson).apply();

                // Called after the loop, so by the time onConnected runs the list holds every
                // store.
                startGoogleApi();
            }
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();
            Toast.makeText(MibevelGeofence.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void startGoogleApi() {
        // Connection callbacks drive the rest: onConnected starts location updates and then
        // geofence registration; suspension and failure are only logged.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.d(TAG, "Conected to GoogleApiClient");
                        startLocationMonitoring();
                        startGeofenceMonitoring();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d(TAG, "conexao suspensa");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "erro ao conectar no google api client - " + connectionResult.getErrorMessage());
                    }
                }).build();
        // reconnect closes any current connection and opens a new one, so the client connects here
        // without waiting for the next onStart.
        googleApiClient.reconnect();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume; when services are missing, the library's error dialog is shown
        // with request code 1 if it provides one, and the activity keeps running.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            Log.d(TAG, "Google Play Services not available");

            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 1);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart Called");
        super.onStart();
        // On the first start the client is still null; later starts reconnect it, and onConnected
        // then registers the geofences again.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Disconnecting stops the client while the activity is not visible.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    private void startLocationMonitoring() {
        try {
            // Asks for high-accuracy updates every 10 seconds, and no more often than every 5
            // seconds; each update is only logged.
            LocationRequest locationRequest = LocationRequest.create()
                    .setInterval(10000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Log.d(TAG, "Location update Lat/Long" + location.getLatitude() +
                                    " - " + location.getLongitude());
                        }
                    });
        } catch (SecurityException e) {
            Log.d(TAG, "SecuryException" + e.getMessage());
        }
    }

    private void startGeofenceMonitoring() {
        Log.d(TAG, "Start Monitoring called");

        try {
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(geofenceList)
                    .build();

            // Transitions are delivered to GeofenceService through this PendingIntent, built with
            // request code 0 and no flags.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    new Intent(this, GeofenceService.class), 0);

            // Registration is skipped when the client is not connected; the next onStart reconnects and
            // registers again.
            if (!googleApiClient.isConnected()) {
                Log.d(TAG, "GoogleApiClient is not connected");
            } else {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, request, pendingIntent)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                // Result of registration is only logged; failure leaves no
                                // geofences registered and nothing retries here.
                                if (status.isSuccess()) {
                                    Log.d(TAG, "Geofence adicionado com sucesso");
                                } else {
                                    Log.d(TAG, "Falha ao adicionar geofence" + status.getStatus());
                                }
                            }
                        });
            }
        } catch (SecurityException e) {
            Log.d(TAG, "SecuryException" + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 50, from onCreate, is handled; any other code is ignored.
        switch (requestCode) {
            case 50:

                // Only the second result is checked, which is the fine permission since it was
                // requested second. An empty result, as after a cancelled request, does nothing.
                if (grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getStores();
                }

            break;

        }
    }

}
