/*
 * Shows the store locator as a map or a list, switched by two themed icons, after fetching stores
 * through StoreService with a loading dialog up until the callback answers. On success the stores
 * are cached, given distances from the current location, sorted and shown on the map; a 304 error
 * falls back to the cached stores, and any other error shows a toast and closes the screen. The
 * shared storeLocations list feeds whichever fragment is created next. A permission result with
 * code 50 reads the last known location, recomputes distances and pushes the list to the map
 * fragment if it is showing.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.mibevel.base.fragment.StoresListFragment;
import br.com.mibevel.base.fragment.StoresMapFragment;
import br.com.mibevel.base.utils.MyLocation;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.storepresenter.StoreCallback;
import br.com.mibevel.storepresenter.StoreService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoresActivity extends ToolbarActivityHelper {
    /**
     * Intent extra holding a StoreLocation as JSON; it is read once in onCreate and preselects
     * that store on the first map shown.
     */
    public static final String KEY_STORE = "StoreKey";
    private static final float ALPHA_DISABLE = 0.3f;
    private static final float ALPHA_ENABLE = 1f;
    /**
     * Points at the current map fragment, and is null while the list is showing, so permission
     * results refresh only the map.
     */
    private StoresListener listener;
    private List<StoreLocation> storeLocations = new ArrayList<>();
    private ImageView controllerMapStore;
    private ImageView controllerListStore;
    /**
     * Used by the first map fragment and then cleared, so later switches back to the map do not
     * preselect it again.
     */
    private StoreLocation selectedStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_fragment_store_map);

        LinearLayout controller = (LinearLayout) findViewById(R.id.stores_controller);
        controller.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());

        controllerMapStore = (ImageView) findViewById(R.id.stores_controller_map);
        controllerListStore = (ImageView) findViewById(R.id.stores_controller_list_stores);

        controllerMapStore.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        controllerListStore.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());

        controllerMapStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentToMap();
            }
        });
        controllerListStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentToListStore();
            }
        });
        //Loja pré-selecionada recebida via Intent
        if (getIntent() != null && getIntent().hasExtra(KEY_STORE) && !TextUtils.isEmpty(getIntent().getStringExtra(KEY_STORE))) {
            selectedStore = new Gson().fromJson(getIntent().getStringExtra(KEY_STORE), StoreLocation.class);
        }

        showLoadingDialog();
        // The loading dialog shown just before is closed in both callback paths of storesReturn.
        StoreService.getInstance(this).getStores(storesReturn);
    }

    /**
     * Every path ends in changeFragmentToMap, except -3, -2, -1 and other non-304 codes, which
     * show a toast and then finish the activity.
     */
    StoreCallback.StoresReturn storesReturn = new StoreCallback.StoresReturn() {
        @Override
        public void returnSuccess(List<? extends StoreLocation> stores) {
            dismissLoadingDialog();
            if (null != stores && 0 != stores.size()) {
                // A new list replaces the old one instead of being appended to, so a repeated load
                // never duplicates stores.
                storeLocations = new ArrayList<>();

                storeLocations.addAll(stores);

                Cache cache = new Cache(StoresActivity.this);
                cache.saveStores(storeLocations);
                // Distances are computed before the map fragment is created, so it gets the list
                // already sorted when a location is known.
                updateDistanceStores();
                changeFragmentToMap();
            } else {
                storeLocations = new ArrayList<>();
                changeFragmentToMap();
            }
        }

        @Override
        public void returnError(MibevelError throwable) {
            dismissLoadingDialog();
            switch (throwable.getCode()) {
                case -3:
                    Toast.makeText(StoresActivity.this, StoresActivity.this.getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(StoresActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(StoresActivity.this, StoresActivity.this.getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;
                case 304:
                    // Returns early without finishing: the stores saved by an earlier success are
                    // used, and an empty cache still opens an empty map.
                    storeLocations = new Cache(StoresActivity.this).getStores();
                    if (null != storeLocations && 0 != storeLocations.size()) {
                        updateDistanceStores();
                        changeFragmentToMap();
                    } else {
                        changeFragmentToMap();
                    }
                    return;
                default:
                    Toast.makeText(StoresActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
            finish();
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu keeps this screen without any options items.
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 50 is handled; other codes are ignored.
            case 50:
                // Distances are refreshed only when localization is not disabled in the store
                // configuration and both fine and coarse location permissions are granted.
                if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.disableAppLocalization) && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                    Criteria criteria = new Criteria();
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    // getBestProvider with true considers only enabled providers; a null provider
                    // or no cached fix leaves location null, which triggers a second try with
                    // coarse accuracy.
                    String provider = locationManager.getBestProvider(criteria, true);
                    Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
                    if (location == null) {
                        criteria = new Criteria();
                        criteria.setPowerRequirement(Criteria.POWER_LOW);
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        provider = locationManager.getBestProvider(criteria, true);
                        location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
                    }

                    MyLocation.getInstance().setLocation(location);
                    updateDistanceStores();

                }
                // Runs even when permission was denied, so the map still receives the current
                // list.
                if (null != listener)
                    listener.updateFragment(storeLocations);
                break;
            default:
                break;
        }
    }

    private void changeFragmentToMap() {
        updateToolbar(StoreType.MAP);
        StoresMapFragment frag = StoresMapFragment.newInstance(storeLocations, selectedStore);
        // The store is handed to this first map fragment only.
        selectedStore = null;
        listener = frag;
        setFragment(frag);
    }

    private void changeFragmentToListStore() {
        updateToolbar(StoreType.LIST_STORE);
        // The list fragment is not a listener, so nulling this stops permission results from
        // reaching a fragment that is no longer shown.
        listener = null;
        setFragment(StoresListFragment.newInstance(storeLocations));
    }

    private void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing the container drops the previous fragment, so only one view shows at a time.
        fragmentTransaction.replace(R.id.stores_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * The active view's icon is drawn at full alpha and made unclickable, so tapping it again does
     * not rebuild the same fragment; the other icon is dimmed and clickable.
     */
    private void updateToolbar(StoreType typeStore) {
        switch (typeStore) {
            case MAP:
                StoresActivity.this.setTitle(R.string.title_fragment_store_map);
                controllerMapStore.setClickable(false);
                controllerMapStore.setAlpha(ALPHA_ENABLE);
                controllerListStore.setClickable(true);
                controllerListStore.setAlpha(ALPHA_DISABLE);
                break;
            case LIST_STORE:
                StoresActivity.this.setTitle(R.string.title_fragment_store_list);
                controllerMapStore.setClickable(true);
                controllerMapStore.setAlpha(ALPHA_DISABLE);
                controllerListStore.setClickable(false);
                controllerListStore.setAlpha(ALPHA_ENABLE);
                break;
            default:
                break;
        }
    }

    /**
     * Without a real location it registers a one-off listener that calls this method again once a
     * location arrives, and returns without changing the list.
     */
    public void updateDistanceStores() {
        if (!MyLocation.getInstance().isRealLocation()) {
            MyLocation.getInstance().registerForRealLocation(new MyLocation.Listener() {
                @Override
                public void onLocation(Location location) {
                    updateDistanceStores();
                }
            });
            return;
        }

        if (storeLocations == null || storeLocations.size() == 0)
            return;

        for (int x = 0; x < storeLocations.size(); x++) {

            double distance = distance(MyLocation.getInstance().getLatitude(),
                    MyLocation.getInstance().getLongitude(),
                    storeLocations.get(x).getLatitude(),
                    storeLocations.get(x).getLongitude());

            // Proximity is stored as text, for example "69.09…" for one degree of longitude along
            // the equator.
            storeLocations.get(x).setProximity(String.valueOf(distance));
        }
        // The order comes from StoreLocation's own compareTo.
        Collections.sort(storeLocations);

    }

    // Distância em milhas pela lei esférica dos cossenos
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Clamping to [-1, 1] keeps rounding error, for example when both points are the same,
        // from making acos return NaN.
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = rad2deg(dist);
        // The angle in degrees becomes nautical miles at 60 per degree, then statute miles at
        // 1.1515 each; one degree gives 60 × 1.1515 = 69.09 miles.
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    private enum StoreType {
        MAP, LIST_STORE
    }

    /**
     * Implemented by StoresMapFragment so the activity can push a recomputed store list into the
     * map already on screen.
     */
    public interface StoresListener {
        void updateFragment(List<StoreLocation> storeLocationList);
    }

}
