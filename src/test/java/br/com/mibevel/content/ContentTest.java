/*
 * Robolectric tests of content screens reached through redirects from the home. They cover a
 * custom page from the settings menu, an event album down to one photo and its share intent, and
 * the theme set-up flow from a form to the themed home. Every test starts at the splash with the
 * app marked as already opened. Each redirect helper asserts that the redirect was handled before
 * it returns the intent that was started. Text is found by a depth-first walk of a window's views,
 * and taps go to the nearest ancestor with a click listener. The theme tests check the results in
 * StoreTheme, MibevelServiceConfig and the client's saved code.
 */
package br.com.mibevel.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.mibevel.base.CustomMenuSectionActivity;
import br.com.mibevel.base.CustomPageActivity;
import br.com.mibevel.base.EventAlbumActivity;
import br.com.mibevel.base.EventAlbumDetailActivity;
import br.com.mibevel.base.GalleryPhotoAlbumActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.VtexdayHomeActivity;
import br.com.mibevel.base.VtexdayLoadingConfigActivity;
import br.com.mibevel.base.VtexdayThemeConfigurationActivity;
import br.com.mibevel.base.VtexdayThemeNameConfigurationActivity;
import br.com.mibevel.base.VtexdayUseCodeActivity;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.model.ThemeRequest;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static br.com.mibevel.testing.Backend.next;
import static br.com.mibevel.testing.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content screens: custom pages from the menu, event albums and the theme set-up flow. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void setUp() {
        Backend.start();
        returning();
    }

    /** A returning user: the tutorial was seen on the first start. */
    static void returning() {
        // commit() writes synchronously, so the flag is in place before any splash is set up.
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
    }

    /** Through the splash, which loads and saves the store's configuration and theme; returns the home. */
    static HomeActivity start() {
        // setupActivity runs the splash through to resumed, and the home is built from the intent
        // it started.
        return open(HomeActivity.class, next(Robolectric.setupActivity(MainActivity.class)));
    }

    static Intent redirect(Activity from, int type) {
        Redirect redirect = new Redirect();
        redirect.setType(type);
        // evaluate returns whether the redirect was handled. A type it does not handle fails the
        // test here, rather than later at a missing intent.
        assertTrue(RedirectEvaluator.evaluate(from, redirect));
        return next(from);
    }

    static View row(Activity activity, String text) {
        // The text may only appear after a load, so it is awaited first and then searched for
        // again to get the view.
        Backend.await(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text matches plain text with the
        // same characters. The walk is depth first, returns the first match in child order, and
        // returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void customPageOpensFromTheSettingsMenu() {
        HomeActivity home = start();
        // Redirect type 17 is expected to open the settings menu section.
        CustomMenuSectionActivity settings = open(CustomMenuSectionActivity.class, redirect(home, 17));
        assertTrue(Backend.texts(settings).contains("Configurações"));

        row(settings, "Sobre a loja").performClick();
        CustomPageActivity page = open(CustomPageActivity.class, next(settings));
        // isFinishing is checked, so a page that closes itself on load fails the test.
        assertFalse(page.isFinishing());
        assertTrue(Backend.texts(page).contains("Sobre a loja"));
    }

    @Test
    public void albumIsBrowsedToAPhotoAndShared() {
        HomeActivity home = start();
        EventAlbumActivity albums = open(EventAlbumActivity.class, redirect(home, 41));
        row(albums, "Feira de sabores").performClick();

        GalleryPhotoAlbumActivity gallery = open(GalleryPhotoAlbumActivity.class, next(albums));
        RecyclerView grid = gallery.findViewById(R.id.gallery_photo_album_grid);
        // The grid must hold all three photos and have laid out at least one cell before child 2,
        // the third cell laid out, is tapped.
        Backend.await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0);
        grid.getChildAt(2).performClick();

        EventAlbumDetailActivity photo = open(EventAlbumDetailActivity.class, next(gallery));
        assertTrue(Backend.texts(photo).contains("Encerramento"));
        assertTrue(Backend.texts(photo).contains("Sorteio de brindes."));

        // clickMenuItem fires the share item as a tap on the menu would.
        shadowOf(photo).clickMenuItem(R.id.menu_item_share);
        Intent chooser = next(photo);
        // The started chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, as
        // Intent.createChooser does.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sorteio de brindes.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void themeIsConfiguredWithANameAndColoursAndAppliedOnTheHome() {
        HomeActivity home = start();
        VtexdayHomeActivity form = open(VtexdayHomeActivity.class, redirect(home, 70));
        ((EditText) form.findViewById(R.id.name)).setText("Ana Lima");
        ((EditText) form.findViewById(R.id.email)).setText("ana@lojadaana.com.br");
        ((EditText) form.findViewById(R.id.url)).setText("https://www.lojadaana.com.br");
        form.findViewById(R.id.submit_url).performClick();

        VtexdayLoadingConfigActivity loading = open(VtexdayLoadingConfigActivity.class, next(form));
        // The loading screen shows its animation for 2.8 s after the theme arrives.
        Backend.await(() -> {
            // Each check moves the main looper's clock on by 500 ms. A start posted 2.8 s later
            // has not run after five checks (2.5 s) and runs on the sixth (3.0 s).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(loading).peekNextStartedActivity() != null;
        });
        VtexdayThemeNameConfigurationActivity name = open(VtexdayThemeNameConfigurationActivity.class, next(loading));
        // The name of the store at that URL comes filled in; the user changes it.
        assertEquals("Loja da Ana", ((EditText) name.findViewById(R.id.storeName)).getText().toString());
        ((EditText) name.findViewById(R.id.storeName)).setText("Ana Modas");
        name.findViewById(R.id.submit_theme_name_config).performClick();

        VtexdayThemeConfigurationActivity colours = open(VtexdayThemeConfigurationActivity.class, next(name));
        ColorPicker picker = colours.findViewById(R.id.picker);
        // Each colour button chooses which slot the shared picker edits next, so each button is
        // clicked before its setColor call.
        colours.findViewById(R.id.headerColorBtn).performClick();
        picker.setColor(Color.rgb(20, 90, 40));
        colours.findViewById(R.id.primaryColorBtn).performClick();
        picker.setColor(Color.rgb(200, 30, 60));
        colours.findViewById(R.id.submit_them_config).performClick();

        HomeActivity themed = open(HomeActivity.class, next(colours));
        // The header container shows the colour set after primaryColorBtn. The colour set after
        // headerColorBtn ends up as the theme's navigation bar colour.
        assertEquals(Color.rgb(200, 30, 60), ((ColorDrawable) themed.findViewById(R.id.nav_menu_header_container).getBackground()).getColor());
        assertEquals(Color.rgb(20, 90, 40), StoreTheme.getInstance(themed).getMibevelTheme().getNavigationBarColor().getFormattedColor());
        assertEquals("Ana Modas", StoreTheme.getInstance(themed).getMibevelTheme().getName());
        // Finishing the flow leaves a non-empty theme code saved for the client.
        assertFalse(ClientUtil.getCode(themed).isEmpty());
    }

    @Test
    public void aThemeIsReusedByItsCodeAndComesBackAtTheNextStart() {
        HomeActivity home = start();
        ThemeRequest request = new ThemeRequest();
        request.setName("Empório Central");
        request.setUrl("https://www.emporiocentral.com.br");
        request.setPrimary(new MibevelColor(Color.rgb(10, 60, 160)));
        request.setSecundary(new MibevelColor(Color.rgb(250, 200, 0)));
        request.setHeader(new MibevelColor(Color.rgb(10, 60, 160)));
        // A one-element array lets the anonymous callback hand back the code, since it can capture
        // only effectively final locals.
        String[] code = new String[1];
        // The theme is created straight through ConfigurationService, and only its returned code
        // is used by the form below. An error leaves the code null.
        ConfigurationService.getInstance(home).setMibevelThemeVtexDay(request, new ConfigurationCallback.ThemeConfigurationReturn() {
            @Override
            public void returnSuccess(ThemeConfiguration result) {
                code[0] = result.getCode();
            }

            @Override
            public void returnError(MibevelError error) {
            }
        });
        Backend.await(() -> code[0] != null);

        // The form is reached through redirect type 70, as in the set-up flow, then switched to
        // entering a code.
        VtexdayHomeActivity form = open(VtexdayHomeActivity.class, redirect(home, 70));
        form.findViewById(R.id.useCode).performClick();
        VtexdayUseCodeActivity useCode = open(VtexdayUseCodeActivity.class, next(form));
        ((EditText) useCode.findViewById(R.id.code)).setText(code[0]);
        useCode.findViewById(R.id.submit_url).performClick();

        open(HomeActivity.class, next(useCode));
        // Entering the code applies the theme and its store URL in memory right away.
        assertEquals("Empório Central", StoreTheme.getInstance(home).getMibevelTheme().getName());
        assertEquals("https://www.emporiocentral.com.br", MibevelServiceConfig.getInstance().getUrlStore());

        // The in-memory store URL is cleared before a new start. The assertions below therefore
        // show the splash restoring the theme and URL from what was saved, not from the singleton.
        MibevelServiceConfig.getInstance().setUrlStore(null);
        start();
        assertEquals("Empório Central", StoreTheme.getInstance(home).getMibevelTheme().getName());
        // The colour given as primary, rgb(10, 60, 160), is read back as the theme's primary
        // button colour.
        assertEquals(Color.rgb(10, 60, 160), StoreTheme.getInstance(home).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        assertEquals("https://www.emporiocentral.com.br", MibevelServiceConfig.getInstance().getUrlStore());
    }

    @Test
    public void anInvalidStoreUrlOrAnUnknownCodeGoesNoFurther() {
        HomeActivity home = start();
        VtexdayHomeActivity form = open(VtexdayHomeActivity.class, redirect(home, 70));
        ((EditText) form.findViewById(R.id.name)).setText("Ana Lima");
        ((EditText) form.findViewById(R.id.email)).setText("ana@lojadaana.com.br");
        ((EditText) form.findViewById(R.id.url)).setText("loja da ana");
        form.findViewById(R.id.submit_url).performClick();
        // An address with no scheme or domain is refused on the field itself, and nothing is
        // started.
        assertEquals("Por favor, informe uma URL válida", ((EditText) form.findViewById(R.id.url)).getError().toString());
        assertNull(shadowOf(form).peekNextStartedActivity());

        form.findViewById(R.id.useCode).performClick();
        VtexdayUseCodeActivity useCode = open(VtexdayUseCodeActivity.class, next(form));
        ((EditText) useCode.findViewById(R.id.code)).setText("999999");
        // An unknown code is answered by a dialog with an error message. The wait searches the
        // dialog's own window, since the dialog is not part of the activity's views.
        useCode.findViewById(R.id.submit_url).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Código inválido, verifique o código e tente novamente.") != null);
        // No activity is started after the error.
        assertNull(shadowOf(useCode).peekNextStartedActivity());
    }
}
