/*
 * Wraps one banner cell view, whose children include banner_image, banner_loading and
 * banner_failed, and keeps the cell's size and image in step with the current banner. Every
 * constructor and setter ends in updateImage. When there is no image URL, updateImage hides the
 * cell. Otherwise it sizes the cell, shows the loading marker and starts a Glide load whose
 * listener hides that marker on success or replaces it with the failed marker on error. A click on
 * the image passes the banner's redirect to RedirectEvaluator.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.provider.model.Banner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MibevelBannerElement implements View.OnClickListener {
    private Banner banner;
    /**
     * Zero means not set: updateImage replaces a zero width with the screen width and a zero
     * height with a value derived from the banner ratio, and stores both results.
     */
    private int width, height;
    private Context context;
    private View view;
    private final ImageView image;

    public MibevelBannerElement(Context context, View view, Banner banner) {
        this.banner = banner;
        this.context = context;
        this.view = view;
        this.width = this.height = 0;
        image = view.findViewById(R.id.banner_image);
        image.setOnClickListener(this);
        updateImage();
    }

    public MibevelBannerElement(Context context, View view, Banner banner, int width, int height) {
        this.banner = banner;
        this.context = context;
        this.view = view;
        this.width = width;
        this.height = height;
        image = view.findViewById(R.id.banner_image);
        image.setOnClickListener(this);
        updateImage();
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
        updateImage();
    }

    /**
     * Passing 0 as the height makes updateImage derive it from the width.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateImage();
    }

    /**
     * Changes only the scale type of banner_image, so the image fills the cell and is cut to fit.
     */
    void setCrop(){
        ((ImageView) view.findViewById(R.id.banner_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);;
    }

    private void updateImage() {
        if (banner != null) {
            // The banner's own dimensions are overwritten with 1140x400 here, so any derived
            // height uses that ratio; e.g. a width of 1080 gives 1080 * 400 / 1140 = 378.
            banner.setWidth(1140);
            banner.setHeight(400);
        }
        if (banner == null || banner.getImage() == null || banner.getImage().isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        // The previous image is cleared and the loading marker shown, so a reused cell doesn't
        // show the old banner while the new one loads.
        image.setImageResource(R.color.transparent);
        view.findViewById(R.id.banner_loading).setVisibility(View.VISIBLE);
        view.findViewById(R.id.banner_failed).setVisibility(View.GONE);

        if (width == 0) {
            Display defaultDisplayCore = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplayCore.getSize(point);
            width = point.x;
        }
        if (height == 0) {
            // Once set, width and height stay in the fields, so later calls keep this size until
            // setSize changes it.
            height = width * banner.getHeight() / banner.getWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet gets new LinearLayout params with the computed size.
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        view.setLayoutParams(params);

        Glide.with(context).load(banner.getImage()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.findViewById(R.id.banner_loading).setVisibility(View.GONE);
                view.findViewById(R.id.banner_failed).setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its own handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.findViewById(R.id.banner_loading).setVisibility(View.GONE);
                return false;
            }
        }).into(image);
    }

    @Override
    public void onClick(View view) {
        if (banner == null) return;
        // Only a redirect with a non-empty content URL or a non-null search criteria is evaluated;
        // any other click does nothing.
        if (banner.getRedirect() != null && (!TextUtils.isEmpty(banner.getRedirect().getContentUrl()) || banner.getRedirect().getSearchCriteria() != null))
            RedirectEvaluator.evaluate(context, banner.getRedirect());
    }
}
