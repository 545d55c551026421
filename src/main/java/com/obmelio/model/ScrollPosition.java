/*
 * Holds an immutable focus index and compares and hashes positions by that index alone, with
 * BEGINNING as the position at index 0.
 */
package com.obmelio.model;

/** Where a folio or article is scrolled to: the index of the article or page in focus. */
public final class ScrollPosition
{
    public static final ScrollPosition BEGINNING = new ScrollPosition(0);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex)
    {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex()
    {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ScrollPosition && ((ScrollPosition) o)._focusIndex == _focusIndex;
    }

    @Override
    public int hashCode()
    {
        // The index itself is the hash, so equal positions always hash alike.
        return _focusIndex;
    }

    @Override
    public String toString()
    {
        return String.valueOf(_focusIndex);
    }
}
