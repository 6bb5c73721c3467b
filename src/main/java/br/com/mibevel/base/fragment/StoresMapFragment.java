/*
 * Shows stores as pins on a Google map and, when a pin is tapped, opens a bottom dialog with that
 * store's details and its dial and route actions. The store list and preselected store arrive as
 * JSON arguments and are decoded in onCreateView before the map is requested. Once the map is
 * ready and a location permission is held, initializeMap centers the camera, adds markers and
 * replays a tap on the preselected store's pin. markerStores links marker ids to stores for the
 * click handler, and updateFragment lets the hosting activity replace the list and rebuild every
 * marker.
 */
package br.com.mibevel.base.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.StoresActivity;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.MyLocation;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoresMapFragment extends Fragment implements OnMapReadyCallback, StoresActivity.StoresListener {

    /**
     * Zoom level used each time initializeMap centers the camera on the starting position.
     */
    private static final int MAP_ZOOM = 10;
    /**
     * Argument keys for the JSON-encoded store list and selected store; readBundle reads the same
     * keys back.
     */
    private static final String STORE_LOCATION = "storeLocations";
    private static final String SELECTED = "selectedStore";
    private View view;
    /**
     * Starts empty so addMarkers adds nothing when the arguments hold no store list; replaced by
     * readBundle and by updateFragment.
     */
    private List<StoreLocation> storeLocations = new ArrayList<>();
    /**
     * Null until onMapReady runs; initializeMap, the click listener and updateFragment all
     * dereference it.
     */
    private GoogleMap map;
    /**
     * Store whose pin is opened automatically after markers are added; null means no pin is
     * opened.
     */
    private StoreLocation selected = null;
    /**
     * Last marker given the active icon, switched back to the normal pin when its dialog is
     * dismissed.
     */
    private Marker lastOpenned = null;
    /**
     * Camera start point chosen by initializeMap: the device location when it is real, otherwise
     * the configured default.
     */
    private LatLng myPosition;
    /**
     * Marker id to store, filled by addMarkers and emptied together with the map in updateFragment
     * so old ids never resolve.
     */
    private final Map<String, StoreLocation> markerStores = new HashMap<>();

    /**
     * Stores and the selected store travel as JSON in the arguments so they survive recreation.
     */
    public static StoresMapFragment newInstance(List<StoreLocation> storeLocations, StoreLocation selected) {
        Bundle args = new Bundle();
        String storeLocation = new Gson().toJson(storeLocations);
        args.putString(STORE_LOCATION, storeLocation);
        // Gson writes a null selected store as the JSON literal null, which readBundle reads back
        // as null.
        args.putString(SELECTED, new Gson().toJson(selected));
        StoresMapFragment storesMapFragment = new StoresMapFragment();
        storesMapFragment.setArguments(args);
        // Also set directly, but onCreateView overwrites it from the arguments whenever they hold
        // a non-empty selected string.
        storesMapFragment.selected = selected;
        return storesMapFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the close in onPause, so ExternalApis is initialized only while the fragment
        // is resumed.
        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stores_map, container, false);

        Bundle bundle = getArguments();
        // Decoded before getMapAsync so storeLocations and selected are in place when onMapReady
        // adds markers.
        readBundle(bundle);

        FragmentManager fm = getChildFragmentManager();
        // The map is a child fragment of this fragment's layout, so it is found through the child
        // fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.stores_map);

        // onMapReady receives the map once it is ready; map stays null until then.
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu hides every options item while this fragment is shown.
        menu.clear();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        // Only when both permissions are missing are they requested, with request code 50, and
        // setup is skipped here; with either one granted the map is set up right away.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            String[] permissions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(getActivity(), permissions, 50);
        } else {
            initializeMap();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null bundle or an empty string leaves the field defaults in place; the TypeToken keeps the
     * List<StoreLocation> element type for Gson.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString(STORE_LOCATION))) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<StoreLocation>>() {
                }.getType();
                storeLocations = gson.fromJson(bundle.getString(STORE_LOCATION), type);
            }
            if (!TextUtils.isEmpty(bundle.getString(SELECTED)))
                selected = new Gson().fromJson(bundle.getString(SELECTED), StoreLocation.class);
        }
    }

    private LatLng parsePositionFromConfig() {
        String coordinate = StoreConfig.getInstance(getContext()).getConfigurationString(ConfigurationEnum.storeDefaultStartCoordinate);
        // The configured value is read as latitude;longitude, for example "-23.5;-46.6" giving
        // LatLng(-23.5, -46.6).
        String[] split = coordinate.split(";");

        // Any other shape falls back to MyLocation's coordinates; "-23.5;" splits to one part
        // because String.split drops trailing empty strings.
        if (split.length != 2) {
            return new LatLng(MyLocation.getInstance().getLatitude(), MyLocation.getInstance().getLongitude());
        } else {
            // ";-46.6" splits to two parts with an empty first one, so it also falls back.
            if (split[0].isEmpty() || split[1].isEmpty()) {
                return new LatLng(MyLocation.getInstance().getLatitude(), MyLocation.getInstance().getLongitude());
            } else {
                // A part that is not a number, as in "abc;1", throws and lands in the same
                // fallback.
                try {
                    return new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                } catch (Exception e) {
                    return new LatLng(MyLocation.getInstance().getLatitude(), MyLocation.getInstance().getLongitude());
                }
            }
        }
    }

    /**
     * Called again on every updateFragment, which clears the earlier markers first.
     */
    private void initializeMap() {
        // The my-location layer is shown only when fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(false);
        } else {
            map.setMyLocationEnabled(true);
        }

        // A real fix wins; otherwise the configured start coordinate is used, which may itself
        // fall back to MyLocation.
        if (MyLocation.getInstance().isRealLocation()) {
            myPosition = new LatLng(MyLocation.getInstance().getLatitude(), MyLocation.getInstance().getLongitude());
        } else {
            myPosition = parsePositionFromConfig();
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, MAP_ZOOM));
        // Runs after the camera move and before the listener is set; it returns the preselected
        // store's marker or null.
        Marker marker = addMarkers();

        map.setOnMarkerClickListener(onMarkerClickListener);

        // Replaying a tap opens the dialog for the preselected store without user input.
        if (marker != null)
            onMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * Matches a marker to the store it was added for, falling back to exact coordinate equality.
     */
    private StoreLocation getStoreLocationFromMarker(Marker marker) {
        StoreLocation known = markerStores.get(marker.getId());
        if (known != null)
            return known;
        for (StoreLocation store : storeLocations) {
            // Exact double equality on unboxed coordinates, reached only for markers not recorded
            // in markerStores.
            if (store.getLatitude() != null && store.getLongitude() != null
                    && store.getLatitude() == marker.getPosition().latitude && store.getLongitude() == marker.getPosition().longitude)
                return store;
        }
        return null;
    }

    private final GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            final StoreLocation storeLocation = getStoreLocationFromMarker(marker);

            // Returning true consumes the tap, so the map runs no default camera move or info
            // window for an unknown marker.
            if (storeLocation == null)
                return true;

            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_mapa_ativo));
            // Remembered so the dismiss listener can restore this marker's icon.
            lastOpenned = marker;

            // 80dp converted to pixels for this screen, for example 160px at density 2.
            final float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    80,
                    getResources().getDisplayMetrics());

            // The store's screen point is moved 80dp up and the camera is centered there, which
            // leaves the pin 80dp below the map's center.
            Point targetPoint = map.getProjection().toScreenLocation(new LatLng(storeLocation.getLatitude(), storeLocation.getLongitude()));
            targetPoint.set(targetPoint.x, targetPoint.y - (int) offset);
            map.moveCamera(CameraUpdateFactory.newLatLng(
                    map.getProjection().fromScreenLocation(targetPoint)));

            // Store details are shown in a dialog at the bottom instead of the marker's info window
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setContentView(R.layout.adapter_stores);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // With bottom gravity, y is the distance from the bottom edge: 200dp, or 400px at
            // density 2.
            params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    200,
                    getResources().getDisplayMetrics());

            ImageView imageView = (ImageView) dialog.findViewById(R.id.adapter_stores_image);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.adapter_stores_title);
            TextView tvAddress = (TextView) dialog.findViewById(R.id.adapter_stores_description);
            TextView tvPhone = (TextView) dialog.findViewById(R.id.adapter_stores_phone_text);
            TextView tvTime = (TextView) dialog.findViewById(R.id.adapter_stores_time_text);
            TextView tvProximity = (TextView) dialog.findViewById(R.id.adapter_stores_distance);

            LinearLayout ll_dialog_phone = (LinearLayout) dialog.findViewById(R.id.adapter_stores_phone_layout);
            LinearLayout ll_dialog_time_layout = (LinearLayout) dialog.findViewById(R.id.adapter_stores_time_layout);
            LinearLayout ll_dialog_route_layout = (LinearLayout) dialog.findViewById(R.id.adapter_stores_route_layout);

            // Proximity must be a numeric string; %.2f rounds to two decimals in the default
            // locale, so 3.14159 becomes 3.14, or 3,14 where a comma is the decimal separator.
            double proximity = Double.parseDouble(storeLocation.getProximity());
            String proxString = String.format("%.2f", proximity);

            tvProximity.setText(getString(R.string.stores_distance_text, proxString));
            tvTitle.setText(storeLocation.getName());
            tvAddress.setText(storeLocation.getAddress());
            tvPhone.setText(storeLocation.getContact());
            tvTime.setText(storeLocation.getOpening());

            // With an image URL, Picasso shows the placeholder until the download finishes;
            // without one the layout's own image stays.
            if (!TextUtils.isEmpty(storeLocation.getImage()))
                Picasso.with(getContext())
                        .load(storeLocation.getImage())
                        .placeholder(R.drawable.place_loja_mapa)
                        .into(imageView);

            // Visibility is set each time, so the phone and hours rows appear only when their text
            // is non-empty.
            ll_dialog_phone.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(storeLocation.getContact())) {
                ll_dialog_phone.setVisibility(View.GONE);
            }
            ll_dialog_time_layout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(storeLocation.getOpening())) {
                ll_dialog_time_layout.setVisibility(View.GONE);
            }

            ll_dialog_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri number = Uri.parse("tel:" + storeLocation.getContact());
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent phone = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(phone);
                }
            });

            ll_dialog_route_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locale.ENGLISH keeps '.' as the decimal point; %f prints six decimals, so
                    // -23.5 becomes -23.500000, and the name in parentheses labels the query
                    // point.
                    String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", storeLocation.getLatitude(),
                            storeLocation.getLongitude(), storeLocation.getLatitude(), storeLocation.getLongitude(), storeLocation.getName());
                    Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    startActivity(navigation);
                }
            });

            dialog.show();

            // Dismissing the dialog returns the last opened marker to the normal pin icon.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    lastOpenned.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_mapa));
                }
            });

            // Consumed, so the dialog takes the place of the default info window and camera move.
            return true;
        }
    };

    private Marker addMarkers() {
        // Only stores with both coordinates get a pin; the first one whose id equals the selected
        // store's id is returned for the automatic tap.
        Marker deferredMarker = null;
        for (StoreLocation store : storeLocations) {
            if (store.getLatitude() != null && store.getLongitude() != null) {
                Marker marker = map.addMarker(new MarkerOptions().title(store.getName()).snippet("")
                        .position(new LatLng(store.getLatitude(), store.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_mapa)));
                // Keyed by marker id so the click handler finds this store without comparing
                // coordinates.
                markerStores.put(marker.getId(), store);

                if (selected != null && deferredMarker == null && store.getId().equals(selected.getId()))
                    deferredMarker = marker;
            }
        }

        return deferredMarker;
    }

    @Override
    public void updateFragment(List<StoreLocation> storeLocations) {
        // Needs onMapReady to have run, since map is dereferenced; clearing both the map and
        // markerStores before initializeMap keeps pins and ids in step, and the camera goes back
        // to the start position.
        this.storeLocations = storeLocations;
        map.clear();
        markerStores.clear();
        initializeMap();
    }
}
