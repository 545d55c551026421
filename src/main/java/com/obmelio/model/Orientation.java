/*
 * Names the two page orientations for which an article keeps tiles.
 */
package com.obmelio.model;

public enum Orientation
{
    PORTRAIT, LANDSCAPE
}
