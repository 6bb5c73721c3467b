package br.com.mibevel.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per JVM, points the app at it and runs the main looper until
 * the app has what a test waits for.
 */
public final class Backend {

    private static StubServer server;
    private static int port;

    private Backend() {
    }

    /** Call first in each test: the services read the URL on their first use. */
    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(port);
                port = server.port();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        MibevelServiceConfig.getInstance().setServiceURLV2(RuntimeEnvironment.getApplication(), server.baseUrl());
        return server;
    }

    /** Takes the stand-in off the network, as a lost connection; start() brings it back. */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on with the time waited so
     * that delayed work (layout frames, image loads) runs too; fails after thirty seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the app did not get there in time");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the centre of the view as a finger would: down and up through the activity's window. */
    public static void touch(Activity activity, View view) {
        await(() -> view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list performs the click on its row only once the row has shown its pressed state
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }

    /** Waits for the screen that the activity starts next and takes its intent. */
    public static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen of the intent, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown text views under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
