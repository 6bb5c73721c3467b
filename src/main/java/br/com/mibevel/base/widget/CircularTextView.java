/*
 * TextView that paints a ring and a filled circle behind its text, sized from its larger side.
 * Each draw builds both paints, grows the view to a square of that side, draws the stroke circle,
 * then the smaller solid circle inset by strokeWidth, and finally the normal text on top. Colors
 * come from color strings or a color resource, and the stroke width from dp.
 */
package br.com.mibevel.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CircularTextView extends TextView {

    int solidColor;
    int strokeColor;
    private float strokeWidth;
    private int appliedDiameter = -1;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(solidColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // For a 40 by 30 view the diameter is 40 and the radius 20, giving a stroke circle of
        // radius 20 and a solid one of 20 minus strokeWidth.
        int diameter = ((h > w) ? h : w);

        int radius = diameter / 2;

        // appliedDiameter starts at -1 so the first draw always resizes; after that the size is
        // set again only when the diameter changes.
        if (diameter != appliedDiameter) {
            appliedDiameter = diameter;
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, backgroundPaint);
        //draw text
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, for example 2 dp at density 3 becomes 6 pixels.
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }

    public void setSolidColor(@ColorRes int solidColor) {
        this.solidColor = getResources().getColor(solidColor);
    }
}
