/*
 * Holds up to six released mutable bitmaps, newest first. get hands out the first one that is
 * large enough, and put recycles the oldest once the limit is passed.
 */
package com.obmelio.image;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedList;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Keeps a few released mutable bitmaps so that decoding can reuse their memory. */
@Singleton
public class BitmapPool
{
    private static final int MAX_BITMAPS = 6;
    private final LinkedList<Bitmap> _bitmaps = new LinkedList<Bitmap>();

    @Inject
    public BitmapPool()
    {
    }

    /** Takes out a bitmap of at least byteCount bytes, or returns null. */
    public synchronized Bitmap get(int byteCount)
    {
        for (Iterator<Bitmap> it = _bitmaps.iterator(); it.hasNext();)
        {
            final Bitmap bitmap = it.next();
            // First fit, not best fit: a large bitmap can be handed out for a small request.
            if (bitmap.getAllocationByteCount() >= byteCount)
            {
                it.remove();
                return bitmap;
            }
        }
        return null;
    }

    public synchronized void put(Bitmap bitmap)
    {
        // Immutable or recycled bitmaps cannot be decoded into, so they are not kept.
        if (bitmap.isMutable() && !bitmap.isRecycled())
        {
            _bitmaps.addFirst(bitmap);
            if (_bitmaps.size() > MAX_BITMAPS)
            {
                _bitmaps.removeLast().recycle();
            }
        }
    }

    /**
     * Without recycle the bitmaps are only dropped and left to the collector.
     */
    public synchronized void clear(boolean recycle)
    {
        for (Bitmap bitmap : _bitmaps)
        {
            if (recycle)
            {
                bitmap.recycle();
            }
        }
        _bitmaps.clear();
    }
}
