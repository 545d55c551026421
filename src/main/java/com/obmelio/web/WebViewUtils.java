/*
 * Prepares a WebView to show viewer content by turning on DOM storage, web databases and
 * JavaScript, and enables remote inspection of web contents on debuggable builds from KitKat on.
 */
package com.obmelio.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class with helper methods done in a dagger way!
 */
@Singleton
public class WebViewUtils {

    @Inject
    public WebViewUtils() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void applyViewerConfig(WebView webViewToConfigure) {
        webViewToConfigure.getSettings().setDomStorageEnabled(true);
        // Before KitKat the database path has to be set explicitly, so it points at a private app
        // directory named webdb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            @SuppressWarnings("deprecation")
            File dir = webViewToConfigure.getContext().getDir("webdb", Context.MODE_PRIVATE);
            webViewToConfigure.getSettings().setDatabasePath(dir.getPath());
        }
        webViewToConfigure.getSettings().setDatabaseEnabled(true);
        webViewToConfigure.getSettings().setJavaScriptEnabled(true);

        // Tests the FLAG_DEBUGGABLE bit of the application, so non-debuggable builds leave
        // inspection off; the setting is static and applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webViewToConfigure.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

}
