package br.com.mibevel.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one coupon of an order item: the page at the coupon's URL.
 */
public class CouponItemView extends DialogFragment {

    Context context;
    String url;

    public static CouponItemView newInstance(Context context, String url) {

        CouponItemView fragment = new CouponItemView();
        fragment.context = context;
        fragment.url = url;

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (this.context == null) {
            this.context = getActivity();
        }
        if (this.url == null && getArguments() != null) {
            this.url = getArguments().getString("url");
        }

        WebView webView = new WebView(this.context);
        webView.setBackgroundColor(0xFFFFFFFF);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(this.url);

        return webView;
    }

}
