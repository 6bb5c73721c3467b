/*
 * Robolectric tests of the store locator and of what reaches the app from outside: geofence
 * transitions, opened OneSignal and Pushwoosh notifications, and downloads. The locator is reached
 * from the home through a redirect. Private state of the map fragment's GoogleMap, its markers and
 * camera target, is read by reflection. The geofence test first lets MibevelGeofence save the
 * stores under GeofenceService.TAG_STORES, then feeds the service intents shaped like the ones
 * Play services sends. The push tests deliver a notification, replay its tap and follow the chain
 * of started activities through the splash to the redirect's screen, with the home started as
 * well.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.mibevel.base.push.OneSignalNotificationOpenedHandler;
import br.com.mibevel.base.utils.DownloadService;
import br.com.mibevel.base.utils.MyLocation;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.pushwoosh.GCMListenerService;
import com.pushwoosh.PushHandlerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static br.com.mibevel.testing.Backend.next;
import static br.com.mibevel.testing.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Physical stores (map, list, geofence notifications), opened pushes and downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StoresTest {

    /**
     * Both location permissions, in the order the tests grant them and answer the request for
     * them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Base URL of the Backend started for each test; the push and download tests build image URLs
     * from it.
     */
    private String base;

    @Before
    public void setUp() {
        base = Backend.start().baseUrl();
        // The app is marked as already opened, so the splash treats the user as returning, as
        // ContentTest.returning() does.
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
        // MyLocation is a singleton that outlives each test's fresh application. Its location is
        // cleared so that a fix granted in one test does not carry into the next.
        MyLocation.getInstance().setLocation(null);
    }

    /** The stores from the menu of the home reached through the splash; the map asks for the location. */
    static StoresActivity stores() {
        // The home is built from the intent the splash started. A redirect of type 14 evaluated on
        // it is expected to start StoresActivity.
        HomeActivity home = open(HomeActivity.class, next(Robolectric.setupActivity(MainActivity.class)));
        Redirect redirect = new Redirect();
        redirect.setType(14);
        RedirectEvaluator.evaluate(home, redirect);
        StoresActivity stores = open(StoresActivity.class, next(home));
        // Returns only once the activity has asked for a permission, so callers can answer that
        // request right away.
        Backend.await(() -> shadowOf(stores).getLastRequestedPermission() != null);
        return stores;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent. setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static GoogleMap map(StoresActivity stores) throws Exception {
        // The map is read from the field named map of the fragment in stores_container. That
        // fragment must already be attached when this is called.
        return (GoogleMap) field(stores.getSupportFragmentManager().findFragmentById(R.id.stores_container), "map");
    }

    static String at(LatLng position) {
        // Doubles print in Java's default format, so latitude -22.97 and longitude -43.19 give
        // "-22.97;-43.19", the form the assertions compare.
        return position.latitude + ";" + position.longitude;
    }

    static List<String> listed(StoresActivity stores) {
        // The control switches the screen to its list view, and rows are read only once the three
        // stores the tests expect are there.
        stores.findViewById(R.id.stores_controller_list_stores).performClick();
        Backend.await(() -> {
            RecyclerView list = stores.findViewById(R.id.stores_list_recycler);
            // The wait is for exactly three laid-out rows. RecyclerView creates child views only
            // for rows in view, and the class's tall h1200dp screen leaves room for all three.
            return list != null && list.getChildCount() == 3;
        });
        RecyclerView list = stores.findViewById(R.id.stores_list_recycler);
        List<String> names = new ArrayList<>();
        // Children are read in layout order, which is the order shown on screen, top first.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.adapter_stores_title)).getText().toString());
        return names;
    }

    @Test
    public void storesAreMarkedOnTheMapAndListedNearestFirstOnceTheLocationIsGranted() throws Exception {
        StoresActivity stores = stores();
        // The user grants the permission; the device was last seen in Rio de Janeiro.
        Location rio = new Location(LocationManager.GPS_PROVIDER);
        rio.setLatitude(-22.97);
        rio.setLongitude(-43.19);
        LocationManager manager = (LocationManager) stores.getSystemService(Activity.LOCATION_SERVICE);
        // The provider is enabled and given a last-known fix before the grant is answered, so the
        // activity finds a location as soon as it handles the result.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, rio);
        // The application grant makes permission checks succeed. Robolectric shows no permission
        // dialog, so the result callback is then called by hand with request code 50.
        shadowOf(stores.getApplication()).grantPermissions(LOCATION);
        stores.onRequestPermissionsResult(50, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        List<String> marked = new ArrayList<>();
        // The unchecked cast relies on the map's markers field holding a list of Marker.
        for (Marker marker : (List<Marker>) field(map(stores), "markers")) marked.add(at(marker.getPosition()));
        // containsAll ignores the order of the markers and any extra ones.
        assertTrue(marked.containsAll(Arrays.asList("-22.9711;-43.1822", "-23.567;-46.692", "-23.5614;-46.6559")));
        // The camera is expected on the device's last-known fix.
        assertEquals("-22.97;-43.19", at((LatLng) field(map(stores), "target")));

        // Nearest first: the first store is within about 0.01 degrees of the fix. Of the other
        // two, -23.5614;-46.6559 is about 3.47 degrees of longitude away against 3.50 for
        // -23.567;-46.692, so it is expected before it.
        assertEquals(Arrays.asList("Loja Exemplo Copacabana", "Loja Exemplo Paulista", "Loja Exemplo Pinheiros"), listed(stores));
    }

    @Test
    public void refusedLocationCentresTheMapOnTheConfiguredStart() throws Exception {
        StoresActivity stores = stores();
        // Both permissions are refused, and nothing is granted on the application.
        stores.onRequestPermissionsResult(50, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // A refusal leaves MyLocation without a real fix, so the camera falls back to
        // -23.5614;-46.6559 while all three markers are still placed.
        assertFalse(MyLocation.getInstance().isRealLocation());
        assertEquals("-23.5614;-46.6559", at((LatLng) field(map(stores), "target")));
        assertEquals(3, ((List<?>) field(map(stores), "markers")).size());
    }

    @Test
    public void unchangedStoreListIsShownFromTheCache() {
        // The first visit is closed so that the second visit is answered from what was saved.
        stores().finish();
        // The stand-in now answers that nothing changed since the saved time.
        StoresActivity again = open(StoresActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoresActivity.class));
        // The answer shows the map; the list is opened after it, as a user would.
        Backend.await(() -> again.getSupportFragmentManager().findFragmentById(R.id.stores_container) != null);
        // The activity must stay open and list three rows even though the store list was not sent
        // again.
        assertFalse(again.isFinishing());
        assertEquals(3, listed(again).size());
    }

    static Intent entered(String storeId) {
        // The request id is the store id the service is expected to look up: entering with id 2
        // must name that store in the notification.
        Geofence fence = new Geofence.Builder().setRequestId(storeId).setCircularRegion(-23.567, -46.692, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // Each Geofence is written to a Parcel and marshalled to bytes, one byte array per fence
        // in the list extra the service reads.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        // marshall() returns the bytes in a new array, so the Parcel can go back to the pool
        // straight after.
        parcel.recycle();
        // As Play services fills the PendingIntent of the registered geofences.
        return new Intent(RuntimeEnvironment.getApplication(), GeofenceService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void enteringAStoreNotifiesOnceWithinItsCooldownAndOpensTheStore() {
        // The splash runs first, as ContentTest.start() does, before the geofence screen is set
        // up.
        next(Robolectric.setupActivity(MainActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The geofence set-up loads the stores that the service will look up.
        Robolectric.setupActivity(MibevelGeofence.class);
        // The service is driven only once the stores are in shared preferences under TAG_STORES.
        Backend.await(() -> MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .contains(GeofenceService.TAG_STORES));

        GeofenceService service = Robolectric.buildService(GeofenceService.class).create().get();
        // onHandleIntent is called directly, so the transition is handled synchronously and its
        // notification exists when the call returns.
        service.onHandleIntent(entered("2"));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Activity.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A Loja Exemplo Pinheiros está aqui do lado!", shown.extras.getString(Notification.EXTRA_TEXT));

        // The shade is cleared first, so the zero count shows that the second entry posted
        // nothing, rather than updating the first notification.
        notifications.cancelAll();
        service.onHandleIntent(entered("2"));
        assertEquals(0, shadowOf(notifications).size());

        // Tapping it starts the app, which opens the store on the map over the home.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        open(StoresActivity.class, next(splash));
        // Besides the store screen, the splash also started the home.
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The store is shown in a dialog, and the wait holds until the latest dialog contains a
        // store title.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.adapter_stores_title) != null);
        assertEquals("Loja Exemplo Pinheiros",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.adapter_stores_title)).getText().toString());
    }

    @Test
    public void openedImagePushShowsItsImageOverTheHome() throws Exception {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        // The push data holds a redirect of type 8 with a title and an image URL on the Backend.
        // The handler runs before the splash, which is expected to pick up that redirect.
        opened.notification.payload.additionalData = new JSONObject("{\"pushId\": \"31\", \"redirect\": {\"type\": 8,"
                + " \"title\": \"Ofertas de inverno\", \"contentUrl\": \"" + base + "/images/inverno.png\"}}");
        new OneSignalNotificationOpenedHandler(RuntimeEnvironment.getApplication()).notificationOpened(opened);

        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        PushImageActivity image = open(PushImageActivity.class, next(splash));
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The image screen takes its title from the redirect's title.
        assertEquals("Ofertas de inverno", image.getTitle().toString());
    }

    @Test
    public void pushwooshPushIsShownAndOpensItsRedirectOverTheHome() throws Exception {
        // A store whose configuration gives a Pushwoosh key.
        new Cache(RuntimeEnvironment.getApplication()).saveStoreUrl("https://www.store08.example/");
        // The app is started once with that store before the push is delivered.
        open(HomeActivity.class, next(Robolectric.setupActivity(MainActivity.class)));

        // The test expects header to become the notification's title and title its text. u carries
        // the pushId and redirect JSON.
        Bundle push = new Bundle();
        push.putString("pw_msg", "1");
        push.putString("p", "h41");
        push.putString("header", "Trocas mais fáceis");
        push.putString("title", "Troque sem custo em até 30 dias");
        push.putString("u", "{\"pushId\": \"41\", \"redirect\": {\"type\": 21, \"CustomPageId\": 2}}");
        // startCommand hands the bundle to GCMListenerService as the extras of its intent.
        Robolectric.buildService(GCMListenerService.class, new Intent().putExtras(push)).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Trocas mais fáceis", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Troque sem custo em até 30 dias", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapped: Pushwoosh's handler starts the app as a device would, and the start opens the redirect.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity in the manifest. Sending the PendingIntent therefore also checks that it points
        // at a declared activity.
        shown.contentIntent.send();
        PushHandlerActivity handler = open(PushHandlerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Each next() reads the activity the previous one started: Pushwoosh's handler starts the
        // splash, and the splash starts the custom page and the home.
        MainActivity splash = open(MainActivity.class, next(handler));
        CustomPageActivity page = open(CustomPageActivity.class, next(splash));
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The page shown is the one whose CustomPageId, 2, came in the push.
        assertTrue(Backend.texts(page).contains("Política de trocas"));
    }

    @Test
    public void downloadsAreSavedAtTheGivenPath() {
        File slip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "boleto.png");
        // The static downloader has finished when it returns, and the file is only checked to be
        // non-empty.
        FileDownloader.downloadFile(base + "/images/boleto.png", slip);
        assertTrue(slip.length() > 0);

        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guardado.png");
        // The service gets the URL and the full target path as extras and writes on its own. The
        // test therefore waits until the copy is as long as the first download of the same image.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("URL", base + "/images/boleto.png")
                .putExtra("FILE_NAME", kept.getPath())).create().startCommand(0, 1);
        Backend.await(() -> kept.length() == slip.length());
    }
}
