/*
 * Counts down the vertical slices a window may still take, starting from the given number or from
 * zero.
 */
package com.obmelio.folioview.controller;

/** The number of page slices a lifecycle window still has room for. */
public class WindowSize
{
    private int _verticalSlices;

    public WindowSize()
    {
        this(0);
    }

    public WindowSize(int verticalSlices)
    {
        _verticalSlices = verticalSlices;
    }

    public boolean hasRoom()
    {
        return _verticalSlices > 0;
    }

    public void consumeVerticalSlice()
    {
        // Consuming at zero does nothing, so the count never goes below zero.
        if (_verticalSlices > 0)
        {
            _verticalSlices--;
        }
    }
}
