/*
 * Enum passed to TrackerService.trackURLClicks and sent as its destination variable.
 */
package com.obmelio.analytics;

/** Where a followed link was shown. */
public enum UrlDestination
{
    IN_WEB_VIEWER, IN_APP_BROWSER, EXTERNAL_BROWSER
}
