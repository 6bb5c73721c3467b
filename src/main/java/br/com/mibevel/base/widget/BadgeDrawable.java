/*
 * Draws a theme-colored circular badge with a white bold count over a toolbar icon. setCount
 * stores the number as text, turns drawing on only for counts above zero and requests a redraw.
 * draw then places the circle from the current bounds and writes the count centered on it. Alpha
 * and color filter calls are ignored, and the constant state hands back this same instance.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import br.com.mibevel.provider.singleton.StoreTheme;

public class BadgeDrawable extends Drawable {

    private float mTextSize;
    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";
    private boolean mWillDraw = false;
    private Drawable.ConstantState constantState;

    public BadgeDrawable(Context context) {
        mBadgePaint = new Paint();
        mBadgePaint.setColor(StoreTheme.getInstance(context).getMibevelTheme().getNavigationBarCartBadgeColor().getFormattedColor());
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        constantState = new ConstantState();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!mWillDraw) return;

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = (Math.min(width, height) / 2 - 1) / 2;
        // Worked case for 48 by 48 bounds: radius is (24 - 1) / 2 = 11.5, dx is (48 - 11.5 - 1) *
        // 1.2 = 42.6 and dy is -1.725. The center therefore sits near the right edge just above
        // the top, and the circle spills past the bounds.
        float dx = ((width - radius - 1) * 1.2f);
        float dy = (radius * -0.15f);

        // Paint the badge background.
        float badgeRadius = radius * 1.5f;
        // badgeRadius is 1.5 times radius, 17.25 for the same bounds, and is reused below as the
        // text size.
        canvas.drawCircle(dx, dy, badgeRadius, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // Adding half the measured text height to dy moves the baseline down so the digits sit
        // vertically centered on the circle.
        float textY = dy + (textHeight / 2.0f);
        mTextPaint.setTextSize(badgeRadius);

        canvas.drawText(mCount, dx, textY, mTextPaint);
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return constantState;
    }

    public class ConstantState extends Drawable.ConstantState {

        @Override
        public Drawable newDrawable() {
            return BadgeDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

    }
}
