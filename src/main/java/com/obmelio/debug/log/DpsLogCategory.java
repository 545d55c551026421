/*
 * Names the app areas that log; DpsLog uses each constant's name() as the log tag.
 */
package com.obmelio.debug.log;

/** Areas of the app that log; each is the tag of its log lines. */
public enum DpsLogCategory
{
    ACTIVITY, DATABASE, FOLIO_CONTROLLER, FOLIO_PROCESSING, FOLIO_VIEW, FOLIO_VIEWMODEL, JS_BRIDGE, MODEL, OVERLAYS, PDF,
    PREVIEW_IMAGES, WEBVIEW
}
