/*
 * Names the three positions of content around the article in focus.
 */
package com.obmelio.folioview.controller;

/** Where content lies relative to the article in focus. */
public enum WindowLocation
{
    BEFORE, CURRENT, AFTER
}
