/*
 * Declares VideoOverlayTracker as an empty class with no members.
 */
package com.obmelio.analytics.overlays;

public class VideoOverlayTracker
{
}
