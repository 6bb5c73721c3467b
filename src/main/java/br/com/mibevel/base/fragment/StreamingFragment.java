/*
 * Shows a web page in a WebView that keeps the screen on, and swaps in an error text if loading
 * fails. The URL is held only in a field set through setURL, not in the arguments, so it must be
 * set before onCreateView loads it.
 */
package br.com.mibevel.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.mibevel.base.R;

public class StreamingFragment extends Fragment {

    private View view;
    private WebView streaming;
    private TextView errorMsg;

    private String URL;

    public static StreamingFragment newInstance() {

        Bundle args = new Bundle();

        StreamingFragment fragment = new StreamingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A WebView left from an earlier view of this fragment is destroyed before a new one is
        // inflated.
        if (streaming != null) {
            streaming.destroy();
        }
        view = inflater.inflate(R.layout.fragment_streaming, container, false);

        errorMsg = (TextView) view.findViewById(R.id.error_msg);
        streaming = (WebView) view.findViewById(R.id.streaming);
        streaming.setKeepScreenOn(true);
        streaming.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is hidden and the error message takes its place.
                streaming.setVisibility(View.GONE);
                errorMsg.setVisibility(View.VISIBLE);
                Log.d("==error==", description);
            }
        });

        WebSettings settings = streaming.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON); // enable plugins
        settings.setJavaScriptEnabled(true);
        // Servers receive the plain string Android as the user agent.
        settings.setUserAgentString("Android");

        streaming.loadUrl(getURL());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the last WebView once the fragment itself is destroyed.
        streaming.destroy();
    }
}
