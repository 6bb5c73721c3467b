// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (SimpleRatingBar library, not served by any registry).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Five stars, filled up to the rating (fractions fill part of a star), outlined otherwise. */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are passed on to View but not read, so the star count, colours and star size
     * stay fixed, unlike the library, which takes them from its own XML attributes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill.setColor(Color.rgb(255, 193, 7));
        border.setColor(Color.rgb(255, 160, 0));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        float radius = size / 2;
        for (int i = 0; i < STARS; i++) {
            float left = i * size;
            star.reset();
            for (int point = 0; point < 10; point++) {
                double angle = Math.PI * point / 5 - Math.PI / 2;
                float r = point % 2 == 0 ? radius : radius * 0.4f;
                float x = left + radius + (float) (r * Math.cos(angle));
                float y = radius + (float) (r * Math.sin(angle));
                if (point == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.save();
            canvas.clipRect(left, 0, left + size * Math.max(0, Math.min(1, rating - i)), size);
            canvas.drawPath(star, fill);
            canvas.restore();
            canvas.drawPath(star, border);
        }
    }
}
