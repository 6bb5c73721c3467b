/*
 * Shows one or more error messages as a toast-like popup pinned to the top of an Activity window,
 * through one shared instance. Callers get it with getInstance(context), set one or several
 * messages, then call show(), which builds one colored row per message, wraps them in a
 * PopupWindow and posts a task that displays it and schedules its own dismissal. The shared state
 * (context, popup, layout, pending messages, retry count) lives on the singleton, so each
 * getInstance call rebinds it to the latest context. A lifecycle callback drops that state when
 * the bound Activity is destroyed.
 */
package br.com.mibevel.base.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.MibevelError;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MibevelToastNotification {

    public static String TYPE_FATAL = "fatal";
    public static String TYPE_ERROR = "error";
    public static String TYPE_WARNING = "warning";
    public static String TYPE_INFO = "info";

    /**
     * Shortest time in milliseconds the popup stays on screen before taskCancel dismisses it.
     */
    private final static long MINIMUM_TIME = 2 * 1000;

    /**
     * Created eagerly; every getInstance call returns this same object.
     */
    private static MibevelToastNotification singleton = new MibevelToastNotification();

    private Context context = null;
    private PopupWindow popupWindow = null;
    private View toastLayout;
    private List<MibevelError> messages = null;

    /**
     * Both handlers are bound to the looper of the thread that constructs the singleton, which
     * happens when the class is loaded.
     */
    private final Handler handlerCancel = new Handler();
    private final Handler handlerOpen = new Handler();

    private Runnable taskCancel = null;
    private Runnable taskOpen = null;

    /**
     * Registered on the bound Activity's Application; it ignores every callback except
     * destruction.
     */
    private final Application.ActivityLifecycleCallbacks releaseOnDestroy = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the Activity the singleton currently points at is released; destroying any
            // other Activity leaves the state untouched.
            if (activity == context) {
                cancel();
                popupWindow = null;
                toastLayout = null;
                context = null;
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    /**
     * Number of failed display attempts for the current popup; show() resets it to zero.
     */
    private int count = 0;

    public MibevelToastNotification() {

        this.taskCancel = new Runnable() {
            public void run() {
                cancel();
            }
        };

        this.taskOpen = new Runnable() {

            @Override
            public void run() {

                // limits how many times showing the popup is retried
                if (count >= 7) {
                    return;
                }

                try {

                    // The popup is anchored to the Activity's decor view, so context must be an
                    // Activity here; any other context ends in the generic catch and is only
                    // logged.
                    popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toastLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // Display time grows with the popup height: 16 ms per measured pixel, but at
                    // least MINIMUM_TIME. A 300 px popup stays 4800 ms; a 100 px one would get
                    // 1600 ms and is raised to 2000 ms.
                    handlerCancel.postDelayed(taskCancel, Math.max(toastLayout.getMeasuredHeight() * 16, MINIMUM_TIME));
                } catch (WindowManager.BadTokenException e) {
                    // window not ready yet, try again shortly
                    count++;
                    // Together with the check at the top of run, this allows up to seven display
                    // attempts 200 ms apart before the task stops retrying.
                    handlerOpen.postDelayed(taskOpen, 200);
                } catch (Exception e) {
                    // Any other failure is logged once and not retried.
                    Log.e(MibevelToastNotification.class.getSimpleName(), "Falha ao tentar exibir a toast. " + e.getMessage());
                }
            }
        };
    }

    @Deprecated
    public static MibevelToastNotification getInstance(Context context) {
        // Rebinds the shared instance to the caller's context on every call, replacing whatever
        // context an earlier caller set.
        singleton.setContext(context);
        return singleton;
    }

    private void setContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            // Unregistering first keeps the callback from being registered twice when the same
            // Application is seen again.
            app.unregisterActivityLifecycleCallbacks(releaseOnDestroy);
            app.registerActivityLifecycleCallbacks(releaseOnDestroy);
        }
    }

    @Deprecated
    public void show() {

        // Nothing is shown before a context is bound, nor after the bound Activity has been
        // destroyed.
        if (this.context == null)
            return;

        if (this.messages == null || this.messages.size() <= 0) {
            return;
        }

        // Any popup already showing and any pending open or dismiss task are cleared before the
        // new one is built.
        this.cancel();

        // 250 dp converted to pixels for this display; it caps the popup height.
        int displaySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());

        this.toastLayout = LayoutInflater.from(this.context).inflate(R.layout.custom_toast, null, false);

        LinearLayout linear = (LinearLayout) this.toastLayout.findViewById(R.id.linear);

        this.toastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Rows are added one at a time while the popup stays within displaySize: each item is
        // measured together with the layout built so far, and an item that would exceed the cap is
        // skipped, though a later shorter one can still fit.
        for (MibevelError e : this.messages) {

            View item = LayoutInflater.from(this.context).inflate(R.layout.item_custom_toast, linear, false);
            item.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = (TextView) item.findViewById(R.id.text);
            View cor = item.findViewById(R.id.color_bar);

            text.setText(e.getMessage());

            // Status picks the bar color case-insensitively: fatal and error share the error
            // color, warning has its own, and empty or unrecognized statuses fall back to info.
            if (TextUtils.isEmpty(e.getStatus())) {
                cor.setBackgroundColor(this.context.getResources().getColor(R.color.toast_notification_info));
            } else if (e.getStatus().equalsIgnoreCase(TYPE_FATAL)) {
                cor.setBackgroundColor(this.context.getResources().getColor(R.color.toast_notification_error));
            } else if (e.getStatus().equalsIgnoreCase(TYPE_ERROR)) {
                cor.setBackgroundColor(this.context.getResources().getColor(R.color.toast_notification_error));
            } else if (e.getStatus().equalsIgnoreCase(TYPE_WARNING)) {
                cor.setBackgroundColor(this.context.getResources().getColor(R.color.toast_notification_warning));
            } else {
                cor.setBackgroundColor(this.context.getResources().getColor(R.color.toast_notification_info));
            }

            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            this.toastLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int desiredHeight = this.toastLayout.getMeasuredHeight() + item.getMeasuredHeight();

            if (desiredHeight <= displaySize) {
                linear.addView(item);
            }
        }

        // Messages are consumed here, so a second show() without new messages returns early.
        this.messages = null;

        // Created non-focusable, so it does not take input focus from the Activity window; a tap
        // on the layout dismisses it through the click listener above.
        this.popupWindow = new PopupWindow(this.toastLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        this.count = 0;

        // Display goes through taskOpen rather than happening here, so the BadTokenException retry
        // path covers a window that is not attached yet.
        this.handlerOpen.post(taskOpen);
    }

    /**
     * Removes both pending tasks first so a queued open or timed dismiss cannot fire afterwards;
     * the popup is dismissed and dropped only if it is showing.
     */
    public synchronized void cancel() {
        this.handlerOpen.removeCallbacks(this.taskOpen);
        this.handlerCancel.removeCallbacks(this.taskCancel);

        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    @Deprecated
    public void setMessages(List<MibevelError> messages) {
        this.messages = messages;
    }

    @Deprecated
    public void setMessage(MibevelError e) {
        // Replaces any pending messages with this single one.
        this.messages = new ArrayList<>();
        this.messages.add(e);
    }

    /**
     * type is stored as the status, so TYPE_FATAL, TYPE_ERROR, TYPE_WARNING or TYPE_INFO choose
     * the bar color in show().
     */
    public void setMessage(String message, String type) {
        this.messages = new ArrayList<>();

        MibevelError e = new MibevelError();
        e.setMessage(message);
        e.setStatus(type);
        this.messages.add(e);
    }

    /**
     * False before the first show(), once the popup is dismissed, and after the bound Activity is
     * destroyed.
     */
    public boolean isShow() {
        if (this.popupWindow == null) {
            return false;
        }

        return this.popupWindow.isShowing();
    }
}
