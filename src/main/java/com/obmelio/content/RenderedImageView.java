/*
 * Keeps at most one pending render request and one shown bitmap. The render handler fills _bitmap
 * and clears _request, and releaseBitmap clears both. Subclasses decide from their lifecycle
 * callbacks when to load and when to release.
 */
package com.obmelio.content;

import android.content.Context;
import android.widget.ImageView;

import com.obmelio.image.RefCountedBitmap;
import com.obmelio.signal.Signal;

/** Shows the bitmap of its renderer: requested once, shown when it comes, and released on demand. */
public abstract class RenderedImageView extends ImageView
{
    private final RendererFactory.Renderer _renderer;
    private RendererFactory.RenderRequest _request = null;
    /**
     * Owned reference: releaseBitmap calls release on it when dropping it.
     */
    private RefCountedBitmap _bitmap = null;

    protected RenderedImageView(Context context, RendererFactory.Renderer renderer)
    {
        super(context);
        _renderer = renderer;
    }

    public RefCountedBitmap getBitmap()
    {
        return _bitmap;
    }

    /** Called once a rendered bitmap is shown. */
    protected void onBitmapShown()
    {
    }

    /** Requests the bitmap unless it is shown or already requested. */
    protected void loadBitmap(int width, int height, LoadPriority priority)
    {
        // After a render that returned null, both fields are null again, so the next call retries.
        if (_bitmap == null && _request == null)
        {
            _request = _renderer.request(width, height, priority, new Signal.Handler<RefCountedBitmap>()
            {
                @Override
                public void onDispatch(RefCountedBitmap bitmap)
                {
                    // The handler only runs for requests that were not cancelled, so clearing
                    // _request here marks this request finished.
                    _request = null;
                    _bitmap = bitmap;
                    if (bitmap != null)
                    {
                        setImageBitmap(bitmap.getBitmap());
                        onBitmapShown();
                    }
                }
            });
        }
    }

    /** Cancels a pending request and releases the bitmap shown. */
    protected void releaseBitmap()
    {
        if (_request != null)
        {
            _request.cancel();
            _request = null;
        }
        if (_bitmap != null)
        {
            // The drawable is cleared before release, so the view never draws a bitmap whose
            // reference has been handed back.
            setImageDrawable(null);
            _bitmap.release();
            _bitmap = null;
        }
    }
}
