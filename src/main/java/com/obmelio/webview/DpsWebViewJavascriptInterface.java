/*
 * Exposes methods to page JavaScript. A request to open a URL in a new window is routed by scheme
 * to in-app navigation, URI handling or an external app. Touch events and scroll queries are
 * forwarded to the JavascriptEventHandler given at construction. The overlay id is used only for
 * analytics when a URL is handed to an external app.
 */
package com.obmelio.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.UriUtils;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class DpsWebViewJavascriptInterface {

    @Inject NavigationController _navigationController;
    @Inject ExternalIntentHandler _externalIntentHandler;
    @Inject ThreadUtils _threadUtils;
    private JavascriptEventHandler _handler;
    private String _webOverlayId;

    public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String overlayId) {
        // Injection runs before the null check; a null handler throws IllegalArgumentException,
        // because jsEvent and api15CanScroll call the handler without checking it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        if (handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }
        this._handler = handler;
        this._webOverlayId = overlayId;
    }

    @JavascriptInterface
    public void openInNewWindow(String url) {
        // A null or empty URL is ignored.
        if (!Strings.isNullOrEmpty(url)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);
            final Uri uri = Uri.parse(url);
            // JavaScript interface calls arrive off the UI thread, so navto and goto are posted to
            // it. File and http URIs are passed directly with true, and anything else goes to an
            // external intent, logging an error when no activity handles it.
            if ("navto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleNavToUri(uri);
                    }
                });
            } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleGoToUri(uri);
                    }
                });
            } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
                _navigationController.handleUri(uri, true);
            } else {
                if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
                    DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
                }
            }
        }
    }

    @JavascriptInterface
    public void jsEvent(String type, int x, int y, int dx, int dy, boolean consumed) {
        DpsLog.d(DpsLogCategory.JS_BRIDGE,
                "received event! Type: [%s], Position: [%d, %d], consumed: %s",
                type, x, y, consumed);
        // dx and dy are forwarded to the handler although the log line omits them.
        _handler.onJSEvent(type, x, y, dx, dy, consumed);
    }

    @JavascriptInterface
    public boolean api15CanScroll(int x, int y, int dx, int dy) {
        return _handler.canScroll(x, y, dx, dy);
    }

}
