/*
 * Shows one gallery photo that arrives as JSON in the KEY_PHOTO extra. onCreate parses it into a
 * GalleryPhotoAlbum, sets the screen title and shows the description if there is one. It then
 * loads the image URL with Picasso into a zoomable view, switching between the loading and failure
 * views as the load ends. A single tap toggles between full-screen and normal mode through
 * startFullScreen and stopFullScreen, which share the isFullScreen flag. The share item writes the
 * shown bitmap to a PNG in the app's external pictures directory and sends its file Uri plus the
 * description through a chooser.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.TouchImageView;
import br.com.mibevel.provider.model.GalleryPhotoAlbum;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EventAlbumDetailActivity extends ToolbarActivityHelper {

    /**
     * Intent extra key; its value must be a Gson JSON string of a GalleryPhotoAlbum.
     */
    public static final String KEY_PHOTO = "KeyPhoto";

    private TextView mTextView_album_photo_algum_detail;
    private TouchImageView mTmageView_album_photo_album_detail;

    /**
     * Tells the single-tap handler which mode to switch to; only startFullScreen and
     * stopFullScreen change it.
     */
    protected boolean isFullScreen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_album_photo_detail);

        setDisplayHomeAsUpEnabled(true);

        GalleryPhotoAlbum albumDetailItem = getAlbumDetailItemFromIntent();

        // A missing extra yields null, and the activity closes before any view is touched.
        if (albumDetailItem == null) {
            finish();
            return;
        }

        setTitle(albumDetailItem.getTitle());

        mTextView_album_photo_algum_detail = (TextView) findViewById(R.id.textview_album_photo_detail);

        mTmageView_album_photo_album_detail = (TouchImageView) findViewById(R.id.imageView_album_photo_detail);

        final View imageProgress = findViewById(R.id.image_loading);
        final View imageFailed = findViewById(R.id.image_failed);

        // Hidden for both null and "" so no empty caption area remains under the image.
        if (TextUtils.isEmpty(albumDetailItem.getDescription())) {
            mTextView_album_photo_algum_detail.setVisibility(View.GONE);
        } else {
            mTextView_album_photo_algum_detail.setVisibility(View.VISIBLE);
            mTextView_album_photo_algum_detail.setText(albumDetailItem.getDescription());
        }

        // Picasso loads asynchronously; the transparent placeholder keeps the view blank while the
        // separate progress view shows, and the callback swaps progress for either the image or
        // the failure view.
        Picasso.with (this)
                .load(albumDetailItem.getUrl())
                .placeholder(R.color.transparent)
                .into(mTmageView_album_photo_album_detail,new Callback() {
                    @Override
                    public void onSuccess() {
                        imageProgress.setVisibility(View.GONE);
                        mTmageView_album_photo_album_detail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        imageProgress.setVisibility(View.GONE);
                        imageFailed.setVisibility(View.VISIBLE);
                    }
                });

        mTmageView_album_photo_album_detail.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the detector has ruled out a double tap,
                // so double taps never toggle the mode; returning false leaves the event
                // unconsumed.
                if (isFullScreen) {
                    stopFullScreen();
                } else {
                    startFullScreen();
                }
                return false;
            }


            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    protected void startFullScreen() {
        isFullScreen = true;
        // FORCE_NOT_FULLSCREEN is cleared first so it cannot override FLAG_FULLSCREEN; hiding the
        // toolbar and caption leaves only the image.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar.setVisibility(View.GONE);
        mTextView_album_photo_algum_detail.setVisibility(View.GONE);
    }

    protected void stopFullScreen() {
        isFullScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        toolbar.setVisibility(View.VISIBLE);
        // The view's own text is checked because the album item is not kept after onCreate; an
        // empty caption stays hidden.
        if (TextUtils.isEmpty(mTextView_album_photo_algum_detail.getText())) {
            /* Do not show empty TextView. */
        } else {
            mTextView_album_photo_algum_detail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the extra is absent.
     */
    private GalleryPhotoAlbum getAlbumDetailItemFromIntent() {
        if (getIntent() != null && getIntent().hasExtra(KEY_PHOTO)) {
            return new Gson().fromJson(getIntent().getStringExtra(KEY_PHOTO), GalleryPhotoAlbum.class);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_album_detail, menu);

        menu.findItem(R.id.menu_item_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_share) {
            Intent shareIntent = new Intent();

            // Null when no bitmap is shown yet; that null is still put as EXTRA_STREAM below.
            Uri bmpUri = getLocalBitmapUri(mTmageView_album_photo_album_detail);

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);


            String description = (String) mTextView_album_photo_algum_detail.getText();

            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, description);
            startActivity(Intent.createChooser(shareIntent, "Compartilhar"));

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a file Uri to a fresh PNG copy of the view's current bitmap, or null when the
     * drawable is not a BitmapDrawable (for example before the image has loaded) or when writing
     * fails.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            // The millisecond timestamp gives each share its own file, share_image_<millis>.png,
            // so earlier copies are not overwritten; nothing here deletes them.
            File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // On IOException this line is skipped and the method returns null.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

}
