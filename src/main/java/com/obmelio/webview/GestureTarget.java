/*
 * Declares three gesture targets: WEBVIEW, CENTRAL and UNKNOWN.
 */
package com.obmelio.webview;

public enum GestureTarget {
    WEBVIEW,
    CENTRAL,
    UNKNOWN
}
