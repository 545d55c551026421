/*
 * Decodes image files in two passes. The first reads only the dimensions, which choose a
 * power-of-two sample size. The second decodes into a pooled bitmap when one is large enough, and
 * retries without it if that bitmap cannot be reused. The result is wrapped together with the
 * pool, so that releasing it returns its memory for later decodes.
 */
package com.obmelio.image;

import android.graphics.Bitmap;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Decodes image files into pooled, reference-counted bitmaps. */
@Singleton
public class BitmapFactory
{
    @Inject static BitmapPool _bitmapPool;

    @Inject
    public BitmapFactory()
    {
    }

    public RefCountedBitmap decodeFile(String path)
    {
        return decodeFile(path, 0, 0);
    }

    /**
     * Decodes the file, halving its size while it is more than twice maxWidth x maxHeight (0 means
     * no limit). Returns null when the file cannot be decoded.
     */
    public RefCountedBitmap decodeFile(String path, int maxWidth, int maxHeight)
    {
        final android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // Missing, unreadable and non-image files all end here, because they leave no positive
        // size.
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Cannot decode %s", path);
            return null;
        }
        int sampleSize = 1;
        // Example: 4000x3000 with a 1000x1000 limit. 4000/2=2000 and 4000/4=1000 still reach the
        // limit, while 4000/8=500 and 3000/8=375 do not, so the sample size is 4.
        while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight))
        {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        // Rounded up. The pool is asked for four bytes per pixel.
        final int width = (options.outWidth + sampleSize - 1) / sampleSize;
        final int height = (options.outHeight + sampleSize - 1) / sampleSize;
        options.inBitmap = _bitmapPool.get(width * height * 4);
        Bitmap bitmap;
        try
        {
            bitmap = decode(path, options);
        }
        catch (IllegalArgumentException e)
        {
            // The pooled bitmap did not fit this image.
            options.inBitmap = null;
            bitmap = decode(path, options);
        }
        // A null result from the second pass also gives null.
        return bitmap == null ? null : new RefCountedBitmap(bitmap, _bitmapPool);
    }

    private static Bitmap decode(String path, android.graphics.BitmapFactory.Options options)
    {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path)))
        {
            return android.graphics.BitmapFactory.decodeStream(in, null, options);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Drops the pooled bitmaps; recycle frees their memory at once. */
    public void releaseResources(boolean recycle)
    {
        _bitmapPool.clear(recycle);
    }
}
