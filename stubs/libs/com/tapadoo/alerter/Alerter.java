// Stand-in for com.tapadoo.alerter.Alerter (Alerter library, not served by any registry).
package com.tapadoo.alerter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner with icon, title and text laid over the top of the activity's window; it goes away
 * after its duration or when clicked (after the click listener has run).
 */
public class Alerter {

    private final Activity activity;
    private final LinearLayout banner;
    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    private long duration = 3000;
    private View.OnClickListener onClickListener;

    private Alerter(Activity activity) {
        this.activity = activity;
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner = new LinearLayout(activity);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding * 2, padding, padding);
        icon = new ImageView(activity);
        banner.addView(icon);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        title = new TextView(activity);
        text = new TextView(activity);
        texts.addView(title);
        texts.addView(text);
        banner.addView(texts);
    }

    /**
     * A banner already showing stays, so two calls to show stack both banners, unlike the
     * library's create, which clears the current alert from the activity first.
     */
    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public Alerter setText(String text) {
        this.text.setText(text);
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        banner.setBackgroundColor(activity.getResources().getColor(colorRes));
        return this;
    }

    public Alerter setTextAppearance(int styleRes) {
        text.setTextAppearance(activity, styleRes);
        return this;
    }

    public Alerter setTitleAppearance(int styleRes) {
        title.setTextAppearance(activity, styleRes);
        return this;
    }

    /** Accepted; the banner leaves on its own or on a click. */
    public Alerter enableSwipeToDismiss() {
        return this;
    }

    public Alerter setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        };
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss.run();
            }
        });
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(dismiss, duration);
    }
}
