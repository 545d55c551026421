package com.obmelio.content;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.content.delegates.ContentLifecycleDelegate;
import com.obmelio.content.delegates.ContentLifecycleDelegateFactory;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.signal.Signal;

/**
 * Shows one page asset. Its bitmap is rendered once the page is near or in view, kept while far,
 * and released when it leaves the far window.
 */
public class AssetView extends ImageView implements IContentLifecycle
{
    private final RendererFactory.Renderer _renderer;
    private final ContentLifecycleDelegate _delegate;
    private final int _width;
    private final int _height;
    private RendererFactory.RenderRequest _request = null;
    private RefCountedBitmap _bitmap = null;

    public AssetView(Context context, RendererFactory.Renderer renderer, int width, int height, ContentLifecycleDelegateFactory delegateFactory)
    {
        super(context);
        _renderer = renderer;
        _width = width;
        _height = height;
        _delegate = delegateFactory.createDelegate(this, LoadPriority.ContentType.PAGE);
        setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.LTGRAY);
    }

    public RefCountedBitmap getBitmap()
    {
        return _bitmap;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public LifecycleState getLifecycleState()
    {
        return _delegate.getLifecycleState();
    }

    @Override
    public void onFar(int distance, WindowLocation where)
    {
        _delegate.onFar(distance, where);
    }

    @Override
    public void onNear(int distance, WindowLocation where)
    {
        _delegate.onNear(distance, where);
        load();
    }

    @Override
    public void onInView()
    {
        _delegate.onInView();
        load();
    }

    @Override
    public void onExitFar()
    {
        _delegate.onExitFar();
        if (_request != null)
        {
            _request.cancel();
            _request = null;
        }
        if (_bitmap != null)
        {
            setImageDrawable(null);
            _bitmap.release();
            _bitmap = null;
        }
    }

    @Override
    public void onFocus()
    {
        _delegate.onFocus();
    }

    @Override
    public void onUnfocus()
    {
        _delegate.onUnfocus();
    }

    private void load()
    {
        if (_bitmap == null && _request == null)
        {
            _request = _renderer.request(_width, _height, _delegate.getLoadPriority(), new Signal.Handler<RefCountedBitmap>()
            {
                @Override
                public void onDispatch(RefCountedBitmap bitmap)
                {
                    _request = null;
                    _bitmap = bitmap;
                    if (bitmap != null)
                    {
                        setImageBitmap(bitmap.getBitmap());
                    }
                }
            });
        }
    }
}
