/*
 * Shows an advertisement banner from store configuration once when the app starts.
 * openStartUpBanner runs only once per process because of the static appOpen flag. It converts the
 * configuration into an AdvertisementsBanner and returns early when there is no image, or when a
 * display-0 banner's id is already stored. Otherwise a Lazy loads the image with Picasso, opens
 * the dialog when the bitmap arrives, and then stores the banner id. The dialog closes on an image
 * tap for type 0 or through a tinted OK button for other types, and after it is shown the image
 * height is reduced so the other views stay on screen.
 */
package br.com.mibevel.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AdvertisementsBanner;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class AdvertisementsBannerDialog extends Dialog {

    /**
     * Holds the id of the last banner opened, compared against display-0 banners.
     */
    private static final String preferenceStartUpKey = "PREF_START_UP_KEY_INTEGER";
    private AdvertisementsBanner banner;
    private ImageView image;
    /**
     * Static, so it lasts for the process; it is set before the image loads, which means a failed
     * load is not retried until the process restarts.
     */
    private static boolean appOpen;
    /**
     * Natural height of everything in the window except the image, measured in init.
     */
    private int othersHeight = 0;

    /**
     * Private, so dialogs are created only through Lazy.open.
     */
    private AdvertisementsBannerDialog(final @NonNull Context context, AdvertisementsBanner banner, Bitmap bitmap) {
        super(context);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_advertisements_banner);

        this.banner = banner;

        image = (ImageView) AdvertisementsBannerDialog.this.findViewById(R.id.banner_announce_image);

        image.setImageBitmap(bitmap);

        init();
    }

    /**
     * Same as the bitmap constructor, except the image is set from a drawable.
     */
    private AdvertisementsBannerDialog(final @NonNull Context context, AdvertisementsBanner banner, Drawable drawable) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_advertisements_banner);

        this.banner = banner;

        image = (ImageView) AdvertisementsBannerDialog.this.findViewById(R.id.banner_announce_image);

        image.setImageDrawable(drawable);

        init();
    }

    private void init() {
        if (this.banner.getType() == 0) {
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdvertisementsBannerDialog.this.dismiss();
                }
            });
        } else {
            Button ok = (Button) AdvertisementsBannerDialog.this.findViewById(R.id.banner_announce_ok);
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisementsBannerDialog.this.dismiss();
                }
            });
            // wrap makes the button background tintable on older API levels, and the tint uses the
            // theme's primary button colour.
            DrawableCompat.setTint(DrawableCompat.wrap(ok.getBackground()), StoreTheme.getInstance(this.getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        }

        // Measuring with UNSPECIFIED gives each view its natural height before the window limits
        // it.
        this.getWindow().getDecorView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        othersHeight = this.getWindow().getDecorView().getMeasuredHeight() - image.getMeasuredHeight();

        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // If the other views got less than their natural height, the window was clipped,
                // so the image is shrunk. Example: a decor of 1000, an image of 900 and
                // othersHeight 200 give 100, which is below 200, so the image height becomes 800.
                int height = AdvertisementsBannerDialog.this.getWindow().getDecorView().getHeight() - AdvertisementsBannerDialog.this.image.getHeight();

                if (height < othersHeight) {
                    AdvertisementsBannerDialog.this.image.getLayoutParams().height = AdvertisementsBannerDialog.this.getWindow().getDecorView().getHeight() - othersHeight;
                }

            }
        });
    }

    public static void openStartUpBanner(final Context context) {
        final SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(context);
        // The flag is checked and set here, so a later call in the same process returns without
        // doing anything.
        if (!AdvertisementsBannerDialog.appOpen && StoreConfig.getInstance(context).getConfiguration(ConfigurationEnum.advertisementsBanner) != null) {
            AdvertisementsBannerDialog.appOpen = true;
            // A Gson round trip turns whatever object the configuration holds into an
            // AdvertisementsBanner.
            final AdvertisementsBanner banner = new Gson().fromJson(new Gson().toJson(StoreConfig.getInstance(context).getConfiguration(ConfigurationEnum.advertisementsBanner)), AdvertisementsBanner.class);
            if (banner == null ||
                    banner.getImage() == null) {
                return;

            } else {
                // Display 0 means show each banner id only once. The default -1 is used when
                // nothing is stored yet.
                if (banner.getDisplay() == 0 && sp.getInt(preferenceStartUpKey, -1) == banner.getId()) {
                    return;
                }

                // Not kept in a variable; the static list in Lazy holds it until the image load
                // ends.
                new Lazy(context, banner, new Lazy.OpenCallback() {
                    @Override
                    public void onOpen() {
                        MibevelConfig.getOurInstance().getSharedPreferences(context).edit().putInt(preferenceStartUpKey, banner.getId()).apply();
                    }
                });
            }
        }
    }

    /**
     * Picasso keeps only a weak reference to its Target. The static list holds each Lazy, and so
     * its target, strongly so the callback can arrive. Each entry is removed once its load
     * completes or fails.
     */
    public static class Lazy {
        private static ArrayList<Lazy> lazies = new ArrayList<>();

        private Context context;
        private Target target;

        public Lazy(final Context context, final AdvertisementsBanner banner, final OpenCallback callback) {
            // Added before the load starts, so the target is strongly held for the whole request.
            lazies.add(this);
            this.context = context;

            this.target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    lazies.remove(Lazy.this);
                    // When the activity is finishing, no dialog is shown and the callback is
                    // skipped, so the id is not stored and a display-0 banner can appear again at
                    // the next start.
                    if (Lazy.this.context instanceof Activity && ((Activity) Lazy.this.context).isFinishing()) {
                        return;
                    }
                    open(banner, bitmap);

                    if (callback != null) {
                        callback.onOpen();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    lazies.remove(Lazy.this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso calls back on the target, which is what eventually opens the dialog.
            Picasso.with(this.context).load(banner.getImage()).into(this.target);
        }

        private void open(AdvertisementsBanner banner, Bitmap bitmap) {
            new AdvertisementsBannerDialog(this.context, banner, bitmap).show();
        }

        private void open(AdvertisementsBanner banner, Drawable drawable) {
            new AdvertisementsBannerDialog(this.context, banner, drawable).show();
        }

        public interface OpenCallback {
            void onOpen();
        }
    }

}
