/*
 * Scheme checks on android.net.Uri, all case-insensitive and returning false for null.
 * isResolvableUri also consults NetworkUtils, so web links count as followable only while the
 * device is online.
 */
package com.obmelio.utils;

import android.net.Uri;

public final class UriUtils
{
    private UriUtils()
    {
    }

    public static boolean isFileUri(Uri uri)
    {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isHttpUri(Uri uri)
    {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /** A URI can be followed when it has a scheme, and for http(s) only while the device is online. */
    public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils)
    {
        if (uri == null || uri.getScheme() == null)
        {
            return false;
        }
        // Schemes other than http and https, such as file or mailto, resolve without any network
        // check.
        return !isHttpUri(uri) || networkUtils.isOnline();
    }
}
