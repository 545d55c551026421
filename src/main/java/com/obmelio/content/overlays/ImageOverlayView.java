package com.obmelio.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.content.LoadPriority;
import com.obmelio.content.RendererFactory;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

/**
 * Shows one asset of an overlay. The bitmap is rendered once the overlay is near or in view, kept
 * while far and released when it leaves the far window. A raster fills its bounds; a PDF page
 * keeps its proportions.
 */
public class ImageOverlayView extends ImageView implements IOverlayView
{
	private final Article _article;
	private final Overlay _overlay;
	private final Asset _asset;
	private final RendererFactory.Renderer _renderer;
	private final LoadPriority.ContentType _contentType;
	private final OverlayLifecycleDelegate _delegate;
	private final SignalFactory.SignalImpl<ImageOverlayView> _loadedSignal;
	private RendererFactory.RenderRequest _request = null;
	private RefCountedBitmap _bitmap = null;

	public ImageOverlayView(Context context, Article article, Overlay overlay, Asset asset, Orientation orientation, RendererFactory.Renderer renderer,
		LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean raster)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		_asset = asset;
		_renderer = renderer;
		_contentType = contentType;
		_delegate = new OverlayLifecycleDelegate(this, false, 0, null, null, signalFactory);
		_loadedSignal = signalFactory.createSignal();
		setScaleType(raster ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
	}

	/** Dispatched on the UI thread when the bitmap is shown. */
	public Signal<ImageOverlayView> getLoadedSignal()
	{
		return _loadedSignal;
	}

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public View getView() { return this; }
	@Override public LifecycleState getLifecycleState() { return _delegate.getLifecycleState(); }
	@Override public void onFar(int distance, WindowLocation where) { _delegate.onFar(distance, where); }
	@Override public void onNear(int distance, WindowLocation where) { _delegate.onNear(distance, where); load(distance); }
	@Override public void onInView() { _delegate.onInView(); load(0); }
	@Override public void onFocus() { _delegate.onFocus(); }
	@Override public void onUnfocus() { _delegate.onUnfocus(); }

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

	private void load(int distance)
	{
		if (_bitmap != null || _request != null)
		{
			return;
		}
		final int width = _asset.size != null ? _asset.size.width : getWidth();
		final int height = _asset.size != null ? _asset.size.height : getHeight();
		_request = _renderer.request(width, height, new LoadPriority(_contentType, _delegate.getLifecycleState(), distance),
			new Signal.Handler<RefCountedBitmap>()
			{
				@Override
				public void onDispatch(RefCountedBitmap bitmap)
				{
					_request = null;
					_bitmap = bitmap;
					if (bitmap != null)
					{
						setImageBitmap(bitmap.getBitmap());
						_loadedSignal.dispatch(ImageOverlayView.this);
					}
				}
			});
	}
}
