/*
 * Image view that sizes itself to a fixed aspect ratio chosen by the store's display type: 405 by
 * 620 for the grid, 750 by 500 otherwise. onMeasure fits that ratio inside the size offered by the
 * parent.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.singleton.StoreConfig;

public class ResizableImageView extends ImageView {

    int imageWidth = 405;
    int imageHeight = 620;

    Context context;

    public ResizableImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (StoreConfig.getInstance(context).getConfigurationDispayType() == DisplayEnum.Grid) {
            imageWidth = 405;
            imageHeight = 620;
        } else {
            imageWidth = 750;
            imageHeight = 500;
        }

        // Ratios are width over height; a zero height in the spec gives a background ratio of 0,
        // which sends measurement down the width branch. In grid mode with a 300 by 600 spec,
        // 0.653 is at least 0.5, so the width stays 300 and the height becomes 300 * 620 / 405 =
        // 459.
        float ratioAteBox = imageHeight > 0 ? (float) imageWidth / imageHeight : 0;
        float ratioBackground = originalHeight > 0 ? (float) originalWidth / originalHeight : 0;

        int width;
        int height;
        if (ratioAteBox >= ratioBackground) {
            width = originalWidth;
            height = width * imageHeight / imageWidth;
        } else {
            height = originalHeight;
            width = height * imageWidth / imageHeight;
        }
        setMeasuredDimension(width, height);
    }
}
