/*
 * An image view bound to one renderer and a fixed target size. Each lifecycle callback first
 * updates a page-type ContentLifecycleDelegate, then loads or releases the bitmap. The delegate's
 * priority is read after each update and orders the render in the shared queue.
 */
package com.obmelio.content;

import android.content.Context;
import android.graphics.Color;

import com.obmelio.content.delegates.ContentLifecycleDelegate;
import com.obmelio.content.delegates.ContentLifecycleDelegateFactory;
import com.obmelio.content.delegates.IDelegatingContent;
import com.obmelio.folioview.controller.WindowLocation;

/**
 * Shows one page asset. Its bitmap is rendered once the page is near or in view, kept while far,
 * and released when it leaves the far window.
 */
public class AssetView extends RenderedImageView implements IDelegatingContent
{
    private final ContentLifecycleDelegate _delegate;
    private final int _width;
    private final int _height;

    public AssetView(Context context, RendererFactory.Renderer renderer, int width, int height, ContentLifecycleDelegateFactory delegateFactory)
    {
        super(context, renderer);
        _width = width;
        _height = height;
        // Created with the PAGE type, so when state and distance tie, its renders sort ahead of
        // overlays.
        _delegate = delegateFactory.createDelegate(this, LoadPriority.ContentType.PAGE);
        // FIT_XY stretches the bitmap to the view's bounds; the grey background shows until a
        // bitmap is set.
        setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate()
    {
        return _delegate;
    }

    @Override
    public void onNear(int distance, WindowLocation where)
    {
        _delegate.onNear(distance, where);
        // The delegate is updated first, so getLoadPriority reflects the new distance. loadBitmap
        // does nothing if a bitmap or a request already exists.
        loadBitmap(_width, _height, _delegate.getLoadPriority());
    }

    @Override
    public void onInView()
    {
        _delegate.onInView();
        loadBitmap(_width, _height, _delegate.getLoadPriority());
    }

    @Override
    public void onExitFar()
    {
        _delegate.onExitFar();
        releaseBitmap();
    }
}
