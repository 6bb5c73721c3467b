/*
 * Shows an HTML page in a WebView, taking its body and title either from the store's configured
 * custom pages by id or directly from intent extras. A loading dialog stays up until the page
 * finishes, and the activity closes itself when there is no body. The title kept by the overridden
 * setTitle is what onResume reports as the screen name.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.provider.model.CustomPage;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CustomPageActivity extends MibevelBaseActivity {

    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String CUSTOM_BODY = "CUSTOM_BODY";
    public static final String CUSTOM_TITLE = "CUSTOM_TITLE";
    /**
     * Last title passed to setTitle, as a String or null; onResume sends it as the screen name, so
     * it holds whatever onCreate set last.
     */
    private String title;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_page);
        setDisplayHomeAsUpEnabled(true);
        // Clears the title until the page source is known, so a page that is not found leaves it
        // null.
        setTitle(null);
        final WebView webView = (WebView) findViewById(R.id.custom_webview);
        // Shown before loading and dismissed either by onPageFinished below or, when there is no
        // body, by the else branch.
        showLoadingDialog();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialog();
            }
        });
        String body = "";
        // An id takes precedence over the body and title extras. With no page matching the id,
        // body stays empty and the activity finishes.
        if (getIntent().hasExtra(CUSTOM_ID)) {
            for (CustomPage page : StoreConfig.getInstance(this).getCustomPages()) {
                if (page.getId() == getIntent().getIntExtra(CUSTOM_ID, -1)) {
                    body = page.getBody();
                    setTitle(page.getTitle());
                    break;
                }
            }
        } else {
            body = getIntent().getStringExtra(CUSTOM_BODY);
            setTitle(getIntent().getStringExtra(CUSTOM_TITLE));
        }
        // isEmpty covers both an empty string and a missing CUSTOM_BODY extra, which arrives as
        // null.
        if (!TextUtils.isEmpty(body)) {
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        } else {
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null) this.title = title.toString();
        else this.title = null;
        super.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }
}
