/*
 * Lists which orientations content supports, from none to both.
 */
package com.obmelio.foliomodel;

/** The orientations that content can be shown in. */
public enum SupportedOrientations
{
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
