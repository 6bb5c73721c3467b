package br.com.mibevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import br.com.mibevel.base.R;
import br.com.mibevel.base.TutorialActivity;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as a user meets it: `mvn -B test -Dtest=StartApp` starts the backend stand-in,
 * launches MainActivity, lets the splash finish, goes through the tutorial of the first start and
 * prints each screen the user reaches with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend.start();
        Activity screen = Robolectric.setupActivity(MainActivity.class);
        print(screen);
        screen = follow(screen);

        if (screen instanceof TutorialActivity) {
            // Each tutorial page's button leads to the next page; the last one to the shop.
            ViewPager pager = screen.findViewById(R.id.pager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.getChildAt(page).findViewById(R.id.go_shop).performClick();
            }
            screen = follow(screen);
        }
    }

    private static Activity follow(Activity screen) {
        Intent next = Backend.next(screen);
        Activity shown = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle(shown);
        print(shown);
        return shown;
    }

    /** Runs the main looper until the screen's texts have stayed the same for a second. */
    private static void settle(Activity screen) {
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        Backend.await(() -> {
            String now = Backend.texts(screen).toString();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : Backend.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
