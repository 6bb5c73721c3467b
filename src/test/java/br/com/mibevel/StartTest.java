/*
 * Starts the app at MainActivity against the test backend and checks where the splash leads. setUp
 * starts the server and marks the tutorial as seen, and tearDown clears the store URL held by
 * MibevelServiceConfig. Each test takes the next screen from Backend.next, which gives the intent
 * an activity started; a second call gives the following one. That screen is then built with
 * Robolectric or Backend.open. The tests cover a normal start, a discontinued store, a product
 * link, the drawer and a connection error. find is a depth-first search for the first view of a
 * given type.
 */
package br.com.mibevel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.mibevel.base.DiscontinuedAppActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.StoresActivity;
import br.com.mibevel.base.widget.MibevelBannerList;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Started before every test. connectionErrorIsShownAndTryingAgainGoesOn stops it and
        // starts it again itself.
        Backend.start();
        // A returning user: the tutorial was seen on the first start.
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
    }

    @Test
    public void startEndsOnTheHomeWithTheSeededBannersAndProducts() {
        // With the tutorial marked as seen, the splash's first started activity must be
        // HomeActivity.
        Intent next = Backend.next(Robolectric.setupActivity(MainActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The seeded product's name marks the home as loaded. The offers and category titles are
        // checked only after it appears.
        Backend.await(() -> Backend.texts(home).contains("Café Torrado e Moído 500g"));
        assertTrue(Backend.texts(home).contains("Ofertas da semana"));
        assertTrue(Backend.texts(home).contains("Mercearia"));
        assertNotNull(find(home.getWindow().getDecorView(), MibevelBannerList.class));
    }

    @After
    public void tearDown() {
        MibevelServiceConfig.getInstance().setUrlStore(null);
    }

    @Test
    public void aStoreThatDiscontinuedThisVersionShowsTheDiscontinuedScreen() {
        // A store URL saved in Cache before the splash runs. With this URL, the splash must start
        // DiscontinuedAppActivity and finish itself.
        new Cache(RuntimeEnvironment.getApplication()).saveStoreUrl("https://www.store09.example/");
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        Backend.open(DiscontinuedAppActivity.class, Backend.next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void productLinkOpensThatProductOverTheHome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mibevel://product/id/1001")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link is resolved through the package manager, so the test reaches whichever activity
        // the manifest registers for it.
        link.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity splash = Backend.open(MainActivity.class, link);

        // The splash first starts ProductActivity with the link's product. The next intent it
        // started is the home, so the product screen opens over it.
        ProductActivity product = Backend.open(ProductActivity.class, Backend.next(splash));
        Backend.await(() -> Backend.texts(product).contains("Café Torrado e Moído 500g"));
        assertEquals(HomeActivity.class.getName(), Backend.next(splash).getComponent().getClassName());
    }

    @Test
    public void drawerLaysOutEveryEntryAndALowerOneOpensItsScreen() {
        HomeActivity home = Backend.open(HomeActivity.class, Backend.next(Robolectric.setupActivity(MainActivity.class)));
        // The toolbar's first ImageButton is pressed to open the drawer.
        find(home.findViewById(R.id.toolbar), ImageButton.class).performClick();
        // Robolectric draws no frames, so each wait step runs the drawer's per-frame scroll itself.
        DrawerLayout drawer = home.findViewById(R.id.nav_menu_drawer);
        Backend.await(() -> {
            drawer.computeScroll();
            return home.isNavigationDrawerOpen();
        });

        RecyclerView menu = home.findViewById(R.id.nav_menu_list);
        // Each adapter item has a laid-out child, which is what lets the loop below find a lower
        // entry.
        assertEquals(menu.getAdapter().getItemCount(), menu.getChildCount());
        TextView first = menu.getChildAt(0).findViewById(R.id.nav_item_title);
        assertEquals("Início", first.getText().toString());
        // The first entry, "Início", must use the theme's primary button colour.
        assertEquals(StoreTheme.getInstance(home).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), first.getCurrentTextColor());

        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Only the "Nossas lojas" row is clicked, and it must lead to StoresActivity.
            if ("Nossas lojas".equals(((TextView) row.findViewById(R.id.nav_item_title)).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals(StoresActivity.class.getName(), Backend.next(home).getComponent().getClassName());
    }

    @Test
    public void connectionErrorIsShownAndTryingAgainGoesOn() {
        Backend.stop();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // The dialog only counts once it is showing and has its OK button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button) != null);
        android.widget.TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_description);
        assertEquals(splash.getString(R.string.error_message_no_connection), description.getText().toString());
        // While the server is down, the splash must not start any activity.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Backend.start();
        // After the server restarts, OK tries the start again, and it must end on the home.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals(HomeActivity.class.getName(), Backend.next(splash).getComponent().getClassName());
    }

    /**
     * Depth-first search in pre-order. It returns the view itself if it matches, otherwise the
     * first match among its children, or null if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
