/*
 * WebView that hosts the library page from the app's assets, with a LibraryApiMediator bridge for
 * the page's script. The constructor injects dependencies and sets up wide-viewport, zoomable
 * rendering. onFinishInflate registers the bridge and loads the page. It also installs clients
 * that keep file pages inside the view and pass other links to ExternalIntentHandler. The mediator
 * is released when the view leaves the window.
 */
package com.obmelio.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.jsapi.LibraryApiMediator;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.UriUtils;
import com.obmelio.web.DpsWebChromeClient;
import com.obmelio.web.WebViewUtils;

import javax.inject.Inject;

public class HtmlLibraryView extends WebView {
    @Inject
    WebViewUtils _webViewUtils;

    @Inject
    ExternalIntentHandler _externalIntentHandler;

    private LibraryApiMediator _mediator;

    @SuppressLint("NewApi")
    public HtmlLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _webViewUtils.applyViewerConfig(this);

        // Let file: pages access content from any origin on Jelly Bean and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        // Configure the view port so we get "DESKTOP" rendering of the web page with zoom and full
        // page scale functionality.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        // Pinch zoom stays enabled through the built-in controls, while their on-screen buttons
        // are hidden.
        getSettings().setDisplayZoomControls(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFinishInflate() {
        _mediator = new LibraryApiMediator(this);
        // Registered before loadUrl so the bridge exists when the page loads.
        addJavascriptInterface(_mediator, "_adobedps_native_bridge");
        loadUrl("file:///android_asset/library/index.html");

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setLongClickable(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHandled = false;
                Uri uri = Uri.parse(url);

                // Only file: URIs load in the WebView, which carries the native bridge; any other scheme
                // goes to the external intent handler, and a web page never loads here
                if (!UriUtils.isFileUri(uri)) {
                   // Returning true stops the WebView from loading the URL. An http link the
                   // handler does not take is still blocked, while an unrecognised scheme the
                   // handler rejects returns false, and the WebView then tries to load it itself.
                   isHandled = _externalIntentHandler.handleUri(uri) || UriUtils.isHttpUri(uri);
                }

                if (isHandled) {
                    DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
                } else {
                    DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
                }

                return isHandled;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; the page is not retried or replaced.
                DpsLog.e(DpsLogCategory.WEBVIEW, "%s, %d, %s", description, errorCode, failingUrl);
            }
        });

        DpsWebChromeClient webchromeClient = new DpsWebChromeClient();
        // JavaScript alerts raised by the library page are shown.
        webchromeClient.setJsAlertsEnabled(true);
        setWebChromeClient(webchromeClient);
    }

    // The view leaves the window only when its library screen is gone.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The mediator exists only if onFinishInflate has run before the view is detached.
        _mediator.release();
    }
}
