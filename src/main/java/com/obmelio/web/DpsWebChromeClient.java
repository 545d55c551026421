/*
 * Routes web page console output into the app log at a level matching its severity, and answers
 * JavaScript alerts without showing a dialog unless alerts have been enabled. It also grants
 * storage growth when a page exceeds its web database quota. The only state is the alert flag,
 * which callers set through setJsAlertsEnabled.
 */
package com.obmelio.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {

    /**
     * Defaults to false, so alerts are confirmed silently until a caller opts in.
     */
    private boolean _jsAlertsEnabled = false;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // ERROR maps to error, LOG to info and WARNING to warning, while any other level falls
        // through to debug; each entry reads message then source:line, e.g. "x is undefined" then
        // "at page.js:12" on the next line.
        if (ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
            DpsLog.e(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber());
        } else if (ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
            DpsLog.i(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber());
        } else if (ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
            DpsLog.w(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber());
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber());
        }
        //Returning true to prevent default console message.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert text is logged whether or not a dialog is shown.
        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);
        boolean handledByDps = false;
        // When alerts are disabled, confirming releases the page's blocked alert call and
        // returning true stops WebView from showing its own dialog; when enabled, returning false
        // lets the default dialog appear.
        if (!_jsAlertsEnabled) {
            result.confirm();
            handledByDps = true;
        }
        return handledByDps;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                         long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

        // Grants twice the estimated need, e.g. an estimate of 5 MB gives a 10 MB quota;
        // currentQuota and totalUsedQuota are not consulted.
        long quota = estimatedSize * 2;
        quotaUpdater.updateQuota(quota);
    }

    public void setJsAlertsEnabled(boolean jsAlertsEnabled) {
        this._jsAlertsEnabled = jsAlertsEnabled;
    }

}
