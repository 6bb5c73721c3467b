/*
 * Shows a full-screen image from a push notification. The image is described by a Redirect passed
 * as JSON in the redirect extra. The Redirect supplies the toolbar title and the image URL.
 * Picasso loads the image into a zoomable TouchImageView. The toolbar's home arrow finishes the
 * activity.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.TouchImageView;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class PushImageActivity extends AppCompatActivity {

  /**
   * Intent extra key. Its value must be a JSON Redirect, because onCreate reads its title and
   * content URL without checking for null.
   */
  public static String REDIRECT = "redirect";

  private TouchImageView pushImage;
  private Redirect redirect;
  private Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_push);
    pushImage = findViewById(R.id.pushImage);

    // Deserialized before the toolbar setup because setTitle below reads the title from it.
    redirect = new Gson().fromJson(getIntent().getStringExtra(REDIRECT), Redirect.class);

    this.toolbar = findViewById(R.id.toolbar);
    // Tints the toolbar icons and title with the theme's navigation bar item color.
    // onWindowFocusChanged applies this again.
    ToolbarColorizeHelper.colorizeToolbar(toolbar,
        StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
    setSupportActionBar(toolbar);
    setTitle(redirect.getTitle());
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // fit() defers loading until the view is measured, and centerInside() scales the image to fit
    // inside those bounds without cropping. The placeholder shows while the download runs.
    Picasso.with(this)
        .load(redirect.getContentUrl())
        .placeholder(R.drawable.loading_image)
        .centerInside()
        .fit()
        .into(pushImage);
  }

  @Override protected void onResume() {
    super.onResume();
    ExternalApis.getInstance().initialize(getApplication(), this);
    ExternalApis.getInstance().sendScreen(this, getString(R.string.PushImageScreenName));
  }

  @Override protected void onPause() {
    super.onPause();
    ExternalApis.getInstance().close(this);
  }

  /**
   * Returns true without inflating anything, so the toolbar shows an empty options menu.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Recolors the toolbar each time the window regains focus, so it repaints after other windows or
   * dialogs have covered it.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      ToolbarColorizeHelper.colorizeToolbar(toolbar,
          StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
    }
    super.onWindowFocusChanged(hasFocus);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
