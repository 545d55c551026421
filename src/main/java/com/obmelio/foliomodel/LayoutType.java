/*
 * Chooses whether buildTiles stacks an article's pages downward or sideways.
 */
package com.obmelio.foliomodel;

/** How an article's pages follow each other. */
public enum LayoutType
{
    VERTICAL, HORIZONTAL
}
