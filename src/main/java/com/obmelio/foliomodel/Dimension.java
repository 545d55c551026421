/*
 * A mutable width and height, compared by value and serializable with a fixed serialVersionUID.
 */
package com.obmelio.foliomodel;

import java.io.Serializable;

/** A width and height in pixels. */
public class Dimension implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;

    public Dimension(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
    }

    @Override
    public int hashCode()
    {
        // Combines both sizes, e.g. 1024 by 768 gives 31 × 1024 + 768 = 32512; equal dimensions
        // always hash alike.
        return 31 * width + height;
    }
}
