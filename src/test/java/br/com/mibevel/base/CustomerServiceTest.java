/*
 * Exercises the customer-service screens under Robolectric against the server returned by start():
 * the report form, the contacts screen and the bug report offered by the crash screen. Each test
 * counts the stored "reports" or "bugreports" before acting, reads the new entry at that index or
 * checks that the count is unchanged, so entries left by earlier tests do no harm. Child screens
 * are built from the intents the form started, and their results are delivered by hand with
 * receiveResult.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private StubServer server;

    /** Starts as the user does: the splash saves the store's configuration and theme. */
    static StubServer start() {
        StubServer server = Backend.start();
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // Both queues of the splash's started screens are popped, so those starts are not read
        // later as the form's own.
        Backend.await(() -> shadowOf(splash).getNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivityForResult();
        return server;
    }

    @Before
    public void setUp() {
        server = start();
    }

    /**
     * Unlike a contains search, the text must match exactly; visibility is not checked.
     * Depth-first, first match, null when none.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void reportIsSentWithAPhotoFromTheCamera() throws Exception {
        int reports = server.store().list("reports").size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SacActivity sac = Robolectric.setupActivity(SacActivity.class);
        sac.findViewById(R.id.sac_select_occurrence).performClick();
        Backend.await(() -> shadowOf(sac).peekNextStartedActivityForResult() != null);
        Intent choose = shadowOf(sac).getNextStartedActivityForResult().intent;
        GroupedListActivity types = Robolectric.buildActivity(GroupedListActivity.class, choose).setup().get();
        withText(types.getWindow().getDecorView(), "Produto com defeito").performClick();
        // The chosen type comes back to the form as the list screen's result, delivered by hand.
        shadowOf(sac).receiveResult(choose, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertNotNull(withText(sac.getWindow().getDecorView(), "Produto com defeito"));

        sac.findViewById(R.id.sac_attach_images).performClick();
        Intent chooser = shadowOf(sac).getNextStartedActivityForResult().intent;
        // The second initial intent of the chooser is the camera capture, whose EXTRA_OUTPUT gives
        // the URI the photo must be written to.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[1]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("br.com.mibevel.store.fileprovider", output.getAuthority());
        // The URI path without its "/external/" prefix names the file under external storage, so
        // writing there fills the URI the form will read.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16});
        // No data intent is returned because the camera writes to the output URI given above.
        shadowOf(sac).receiveResult(chooser, Activity.RESULT_OK, null);
        // The upload answers asynchronously; one stored URL means the photo was uploaded.
        Backend.await(() -> sac.imageUrls.size() == 1);

        ((EditText) sac.findViewById(R.id.sac_description_text)).setText("A tampa da panela chegou trincada.");
        ((EditText) sac.findViewById(R.id.sac_name_text)).setText("Maria Oliveira");
        ((EditText) sac.findViewById(R.id.sac_email_text)).setText("maria@exemplo.com.br");
        sac.findViewById(R.id.sac_button_send).performClick();
        Backend.await(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sac.getString(R.string.sac_occurrence_success)) != null);

        // The new report sits at the index equal to the earlier count.
        JsonObject report = server.store().list("reports").get(reports).getAsJsonObject();
        assertEquals(2, report.get("Type").getAsInt());
        assertEquals("maria@exemplo.com.br", report.get("Email").getAsString());
        JsonArray images = report.getAsJsonArray("Images");
        // The report must list the URL the upload returned.
        assertEquals(sac.imageUrls.get(0), images.get(0).getAsString());
        ShadowDialog.getLatestDialog().dismiss();
        Backend.await(sac::isFinishing);
    }

    @Test
    public void failedUploadIsMarkedAndSendingAsksFirst() throws Exception {
        int reports = server.store().list("reports").size();
        SacActivity sac = Robolectric.setupActivity(SacActivity.class);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nota.txt");
        Files.write(text.toPath(), "não é uma imagem".getBytes("UTF-8"));
        sac.findViewById(R.id.sac_attach_images).performClick();
        // Answers the camera permission request with a denial.
        sac.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(sac).receiveResult(shadowOf(sac).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Backend.await(() -> withText(sac.getWindow().getDecorView(), sac.getString(R.string.upload_error)) != null);

        ((EditText) sac.findViewById(R.id.sac_description_text)).setText("Produto errado");
        sac.findViewById(R.id.sac_button_send).performClick();
        assertEquals(sac.getString(R.string.sac_has_error_images_dialog), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Nothing is stored while the question dialog is open.
        assertEquals(reports, server.store().list("reports").size());
    }

    @Test
    public void reportWithoutDescriptionIsNotSent() {
        int reports = server.store().list("reports").size();
        SacActivity sac = Robolectric.setupActivity(SacActivity.class);
        sac.findViewById(R.id.sac_button_send).performClick();
        Backend.await(() -> ((EditText) sac.findViewById(R.id.sac_description_text)).getError() != null);
        assertEquals(sac.getString(R.string.error_mandatory_field), ((EditText) sac.findViewById(R.id.sac_description_text)).getError().toString());
        assertEquals(reports, server.store().list("reports").size());
    }

    @Test
    public void contactsOfTheStoreOpen() {
        CustomerService contacts = Robolectric.setupActivity(CustomerService.class);
        assertTrue(Backend.texts(contacts).contains("Central de atendimento"));
        ((View) withText(contacts.getWindow().getDecorView(), "(11) 4000-1234").getParent()).performClick();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(11) 4000-1234", dial.getDataString());

        ((View) withText(contacts.getWindow().getDecorView(), "atendimento@loja.exemplo").getParent()).performClick();
        // No app handles the e-mail intent here, so the screen shows its no-client toast.
        assertEquals(contacts.getString(R.string.toast_contact_no_email_client_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bugIsReportedFromTheCrashScreen() {
        int reports = server.store().list("bugreports").size();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("ExceptionHandler_TRACE", "java.lang.IllegalStateException")).setup().get();
        Backend.start(); // the crash screen set the app's own MIBEVEL_API: back to the stand-in
        help.findViewById(R.id.btn_feedback).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.user_email).isAttachedToWindow());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user_email)).setText("maria@exemplo.com.br");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.report_text)).setText("O aplicativo fechou ao abrir o carrinho.");
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second AlertDialog, distinct from the report dialog, appears once the report is sent;
        // its positive button closes the screen.
        Backend.await(() -> ShadowDialog.getLatestDialog() != report && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(help::isFinishing);
        // The new bug report must contain the typed text.
        assertTrue(server.store().list("bugreports").get(reports).toString().contains("O aplicativo fechou ao abrir o carrinho."));
    }
}
