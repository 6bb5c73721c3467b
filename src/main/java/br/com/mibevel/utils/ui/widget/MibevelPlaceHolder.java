package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred block shown in place of an empty or failed list: an image, a title, a subtitle and a
 * button. Parts that were never set stay hidden.
 */
public class MibevelPlaceHolder extends LinearLayout {

    private FrameLayout image;
    private TextView title;
    private TextView subtitle;
    private MibevelButton button;

    public MibevelPlaceHolder(Context context) {
        super(context);
        init(context);
    }

    public MibevelPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MibevelPlaceHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new FrameLayout(context);
        title = new TextView(context);
        subtitle = new TextView(context);
        button = new MibevelButton(context);
        View[] parts = {image, title, subtitle, button};
        for (View part : parts) {
            part.setVisibility(GONE);
            addView(part, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        title.setGravity(Gravity.CENTER);
        subtitle.setGravity(Gravity.CENTER);
        title.setTextSize(18);
    }

    public void setImageView(View view) {
        image.removeAllViews();
        image.addView(view);
        image.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int text) {
        title.setText(text);
        title.setVisibility(VISIBLE);
    }

    public void setSubtitle(@StringRes int text) {
        setSubtitle(getContext().getString(text));
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
        subtitle.setVisibility(VISIBLE);
    }

    public void setButtonText(@StringRes int text) {
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
