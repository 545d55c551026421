/*
 * Steers page loading in the app's web views, where each link navigation is blocked, turned into
 * in-app navigation through the navigation controller, or left to WebView. Around each page load
 * it reads bundled JavaScript assets and injects them: an early bridge script when loading starts,
 * then the full event bridge plus DOM and new-window scripts when it finishes. After injection it
 * notifies the owning DpsAbstractWebView. Dependencies come from the application graph in the
 * constructor, so the application has to be set up before construction.
 */
package com.obmelio.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.utils.NetworkUtils;
import com.obmelio.utils.UriUtils;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

/**
 * Implements webViewClient due to the any loading of a page,
 * it is overriding to trigger a navigation action.
 */
public class DpsWebViewClient extends WebViewClient {

    @Inject
    NavigationController _navigationController;
    @Inject
    NetworkUtils _networkUtils;

    public DpsWebViewClient() {
        ((MainApplication) MainApplication.getAppContext()).getApplicationGraph().inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        boolean isOverriding;
        // An unresolvable URI is blocked before its scheme is inspected, so navto and goto links
        // are routed only when isResolvableUri accepts them; returning true stops WebView from
        // loading the URL itself.
        if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
            isOverriding = true;
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
        } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleNavToUri(uri);
            isOverriding = true;
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
            isOverriding = true;
        } else {
            isOverriding = false;
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
        }
        return isOverriding;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // about:blank is skipped, so blank pages get no bridge script.
        if (!url.equals("about:blank")) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
            injectJavascript(webView, readFile(webView, "webview/adobe_event_bridge_early.js"));
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);
        if (!url.equals("about:blank")) {
            String adobeEventBridgeJs = readFile(webView, "webview/adobe_event_bridge.js");
            // The placeholder token is replaced with true below Jelly Bean and false otherwise,
            // e.g. API 15 gives "true" and API 19 gives "false".
            String eventBridgeJs = adobeEventBridgeJs.replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN));
            injectJavascript(webView, eventBridgeJs);

            injectJavascript(webView, readFile(webView, "webview/adobedps_walk_dom_elements.js"));

            // The host view is told the page finished only after all scripts are injected; the
            // cast requires the WebView to be a DpsAbstractWebView.
            injectJavascript(webView, readFile(webView, "webview/adobedps_new_windows.js"));
            ((DpsAbstractWebView) webView).onPageFinished();
        }
    }

    @SuppressLint("NewApi")
    private void injectJavascript(WebView webView, String javascript) {
        // Below KitKat a script runs through a javascript: URL, and from KitKat on through
        // evaluateJavascript with no result callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    /**
     * Reads an asset as UTF-8 text; on an I/O error it logs and returns null, and the Closer
     * closes any opened stream in every case.
     */
    private String readFile(WebView webView, String filePath) {
        String result = null;
        Closer closer = Closer.create();
        try {
            InputStream inputStream = closer.register(webView.getContext().getAssets().open(filePath));
            InputStreamReader streamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
            result = CharStreams.toString(streamReader);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", filePath);
        } finally {
            try {
                closer.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

}
