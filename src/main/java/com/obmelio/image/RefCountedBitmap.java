/*
 * Wraps a bitmap with a count that starts at one; the release that brings the count to zero hands
 * the bitmap to the pool.
 */
package com.obmelio.image;

import android.graphics.Bitmap;

/**
 * A decoded bitmap and the reference of its holder. Once the reference is released the bitmap goes
 * back to the pool (or is left to the collector without one), and must not be shown any more.
 */
public class RefCountedBitmap
{
    private final Bitmap _bitmap;
    private final BitmapPool _pool;
    private int _refCount = 1;

    public RefCountedBitmap(Bitmap bitmap, BitmapPool pool)
    {
        _bitmap = bitmap;
        _pool = pool;
    }

    public Bitmap getBitmap()
    {
        return _bitmap;
    }

    public synchronized void release()
    {
        // Further releases take the count below zero and never reach the pool, so the bitmap goes
        // back at most once.
        if (--_refCount == 0 && _pool != null)
        {
            _pool.put(_bitmap);
        }
    }
}
