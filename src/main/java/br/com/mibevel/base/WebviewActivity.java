/*
 * Shows an HTML fragment passed in the launching intent inside a WebView, under a toolbar colored
 * from the store theme. onCreate initializes ExternalApis, builds the toolbar, creates a
 * CartManager, copies the "content" extra into html and then calls start, which loads it. Back key
 * presses walk back through the WebView's history before the screen closes. The home button closes
 * the screen unless actionMode is set. The CartAdapter.CartListener callbacks have empty bodies,
 * and setTitle copies every title into the inherited header text view.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.adapter.CartAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebviewActivity extends ToolbarActivityHelper implements CartAdapter.CartListener {

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity get the
     * library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //region Properties
    private MibevelProgressDialog loadingDialog;
    public TextView priceLabel;
    public TextView installmentsLabel;
    private Activity activity;
    /**
     * While true, the home button is consumed without closing the screen; getActionMode reports
     * this same flag.
     */
    private boolean actionMode = false;
    private static final String LOG_TAG = "WebviewActivity";
    Toolbar toolbar;
    CartManager cartManager;
    RecyclerView recyclerView;

    private String script;
    /**
     * Defaults to an empty string, so start still loads a page holding only the viewport tag when
     * no content extra was passed.
     */
    private String html = "";

    WebView mWebView;

    private RelativeLayout overlay_webview;
    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Start external init */
        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_webview);

        createToolbar();
        this.cartManager = new CartManager(this);

        activity = this;
        // This call runs after createToolbar's setTitle, so this literal title replaces the
        // checkout title set there.
        setTitle("Descri\u00e7\u00e3o");


        overlay_webview = (RelativeLayout) findViewById(R.id.overlay_webview);

        // Keeps the empty default unless the extras exist and the "content" string is non-empty.
        if (getIntent() != null && getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("content", ""))) {
            this.html = getIntent().getExtras().getString("content", "");
        }

        // start must run after setContentView, because it looks up the WebView in the inflated
        // layout.
        start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // In action mode the event is still reported as handled, so the superclass never sees
            // the home press.
            if (!this.actionMode) {
                this.finish();

                return true;
            } else {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Releases what ExternalApis.initialize set up in onCreate.
        super.onPause();
        /* Close external resources */
        ExternalApis.getInstance().close(this);
    }

    private void createToolbar() {

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this)
                .getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(this.toolbar);
        setTitle(getResources().getString(R.string.title_activity_checkout));

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the navigation-bar color each time the window regains focus, so toolbar items
        // drawn after onCreate also get the theme color.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this)
                    .getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean getActionMode() {
        return this.actionMode;
    }

    /**
     * Loads the HTML content into the web view.
     */
    public void start() {
        this.mWebView = (WebView) findViewById(R.id.webView);


        Map<String, String> extraHeaders = new HashMap<String, String>();


        // Prepends a viewport meta tag so the fragment is laid out at device width and scale 1.0
        // rather than at a desktop width.
        this.mWebView.loadDataWithBaseURL(null, "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" + this.html, "text/html", "UTF-8", null);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
    }



    /**
     * This and the other empty CartListener overrides below satisfy the interface and do nothing
     * on this screen.
     */
    @Override
    public void updateCartItem(List<CartItem> items) {

    }

    @Override
    public void deleteCartItem(List<CartItem> items) {

    }


    @Override
    public void removeOffering(CartItem cartItem, int i) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything displays an empty options menu.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first steps through pages opened inside the WebView and closes the activity
            // only when there is no history left; the key is consumed either way.
            if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                this.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addOffering(Offering currentOffering, int amount) {

    }

    @Override
    public void clickGift() {
    }

    @Override
    public void startOffering(CartItem cartItem) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // A null or empty title hides the header text view entirely instead of showing a blank
        // header.
        if (title == null || title.toString().isEmpty()) {
            headerTexttv.setVisibility(View.GONE);
        } else {
            headerTexttv.setVisibility(View.VISIBLE);

            headerTexttv.setText(title);
        }



    }

    @Override
    public void applyCoupon(String couponCode) {

    }

    @Override
    public void removeCoupon(String couponCode) {

    }

    @Override
    public void calculateFreight(String zipCode) {

    }

    @Override
    public void addEmployee(String employeeCode) {

    }

    @Override
    public void removeEmployee(Employee employee) {

    }
}
