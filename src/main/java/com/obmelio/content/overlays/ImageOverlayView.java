/*
 * Renders one overlay asset as a bitmap whose loading follows the page lifecycle. onNear and
 * onInView forward to the lifecycle delegate and then request a bitmap with a LoadPriority built
 * from the content type, the delegate's state and the distance. onExitFar releases the bitmap.
 * When the bitmap appears, the inherited onBitmapShown hook dispatches the loaded signal so owners
 * can react.
 */
package com.obmelio.content.overlays;

import android.content.Context;

import com.obmelio.content.LoadPriority;
import com.obmelio.content.RenderedImageView;
import com.obmelio.content.RendererFactory;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

/**
 * Shows one asset of an overlay. The bitmap is rendered once the overlay is near or in view, kept
 * while far and released when it leaves the far window. A raster fills its bounds; a PDF page
 * keeps its proportions.
 */
public class ImageOverlayView extends RenderedImageView implements IOverlayView
{
	private final Article _article;
	private final Overlay _overlay;
	private final Asset _asset;
	private final LoadPriority.ContentType _contentType;
	private final OverlayLifecycleDelegate _delegate;
	private final SignalFactory.SignalImpl<ImageOverlayView> _loadedSignal;

	public ImageOverlayView(Context context, Article article, Overlay overlay, Asset asset, Orientation orientation, RendererFactory.Renderer renderer,
		LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean raster)
	{
		super(context, renderer);
		_article = article;
		_overlay = overlay;
		_asset = asset;
		_contentType = contentType;
		_delegate = new OverlayLifecycleDelegate(this, false, 0, null, null, signalFactory);
		_loadedSignal = signalFactory.createSignal();
		// Raster assets are stretched to fill the bounds with FIT_XY; PDF pages use FIT_CENTER,
		// which keeps the aspect ratio and may leave margins.
		setScaleType(raster ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
	}

	/** Dispatched on the UI thread when the bitmap is shown. */
	public Signal<ImageOverlayView> getLoadedSignal()
	{
		return _loadedSignal;
	}

	@Override
	protected void onBitmapShown()
	{
		_loadedSignal.dispatch(this);
	}

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }
	/**
	 * The delegate is called before load, so the priority reads the state after this event;
	 * onInView loads with distance 0. onFar is not overridden, so a loaded bitmap stays while far.
	 */
	@Override public void onNear(int distance, WindowLocation where) { _delegate.onNear(distance, where); load(distance); }
	@Override public void onInView() { _delegate.onInView(); load(0); }
	@Override public void onExitFar() { _delegate.onExitFar(); releaseBitmap(); }

	private void load(int distance)
	{
		// The asset's own size wins; without it the view's current size is used, which is zero
		// before the first layout.
		final int width = _asset.size != null ? _asset.size.width : getWidth();
		final int height = _asset.size != null ? _asset.size.height : getHeight();
		loadBitmap(width, height, new LoadPriority(_contentType, _delegate.getLifecycleState(), distance));
	}
}
