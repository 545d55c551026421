package com.obmelio.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowserClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //load the url in to the same web view, if the user
        //clicks any links
        view.loadUrl(url);
        // Loading the URL here and returning true keeps every clicked link inside this same web
        // view.
        return true;
    }
}
