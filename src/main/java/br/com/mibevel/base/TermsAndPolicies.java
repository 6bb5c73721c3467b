/*
 * Shows a terms or policy page in a WebView, taking the heading and the URL from the
 * TERMS_POLICIES_TITLE and TERMS_POLICIES_URL intent extras. A loading dialog opens before the
 * page loads and closes when it finishes. A missing or empty URL closes the dialog and the screen
 * at once. The toolbar shows the store logo and is recolored from the theme when the window gains
 * focus.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TermsAndPolicies extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Wraps the base context with Calligraphy so its font settings apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_terms_and_policies);

        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView logo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        logo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView term = (WebView) findViewById(R.id.terms_and_policies);
        // The dialog is dismissed in onPageFinished, or below when there is no URL to load.
        Methods.showLoadingDialog(this);
        term.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Methods.dismissLoadingDialog();
            }
        });
        TextView title = (TextView) findViewById(R.id.content_name);
        title.setText(getIntent().getStringExtra("TERMS_POLICIES_TITLE"));

        String termUrl = getIntent().getStringExtra("TERMS_POLICIES_URL");

        if (!TextUtils.isEmpty(termUrl)) {
            term.loadUrl(termUrl);
        } else {
            Methods.dismissLoadingDialog();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Initialized again on each resume to pair with close in onPause.
        ExternalApis.getInstance().initialize(getApplication(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on each focus gain and uses the theme's navigation item color.
        if (hasFocus) {
            //Colorize toolbar
            ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
