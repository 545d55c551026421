/*
 * Stacks up to three image layers, in the order thumbnail, full, viewport, so each later layer
 * draws on top. The thumbnail is visible from the start; the other two start transparent and each
 * fades in when its loaded signal fires. Every lifecycle and focus call goes to this view's
 * delegate and then to each layer. onExitFar also cancels running fades and resets the alphas, so
 * a reload fades in again.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.widget.FrameLayout;

import com.obmelio.content.LoadPriority;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

/**
 * Shows a thumbnail at once and fades the full view, then the viewport view, in over it as each
 * is rendered. A duration below 0 takes the default.
 */
public class CrossfadeOverlayView extends FrameLayout implements IOverlayView
{
	private static final int DEFAULT_DURATION = 300;

	private final Article _article;
	private final Overlay _overlay;
	private final ImageOverlayView[] _layers;
	private final OverlayLifecycleDelegate _delegate;
	private final int _duration;

	public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, ImageOverlayView thumb, ImageOverlayView high,
		ImageOverlayView viewport, SignalFactory signalFactory, Article article, Overlay overlay, int duration)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		// The duration is in milliseconds; any negative value becomes 300, while 0 is kept and
		// shows the layer at once.
		_duration = duration < 0 ? DEFAULT_DURATION : duration;
		_layers = new ImageOverlayView[] {thumb, high, viewport};
		// Same argument order as the delegate in AudioOverlayView: no auto-start, zero delay, no
		// executor or activity service, and no binding service.
		_delegate = new OverlayLifecycleDelegate(this, false, 0, null, null, signalFactory);
		for (ImageOverlayView layer : _layers)
		{
			if (layer == null)
			{
				continue;
			}
			addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (layer != thumb)
			{
				layer.setAlpha(0f);
				// Both upper layers share this one handler, which receives the layer that loaded.
				layer.getLoadedSignal().add(_fadeIn);
			}
		}
	}

	private final Signal.Handler<ImageOverlayView> _fadeIn = new Signal.Handler<ImageOverlayView>()
	{
		@Override
		public void onDispatch(ImageOverlayView layer)
		{
			layer.animate().alpha(1f).setDuration(_duration);
		}
	};

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_delegate.onFar(distance, where);
		for (ImageOverlayView layer : _layers) if (layer != null) layer.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_delegate.onNear(distance, where);
		for (ImageOverlayView layer : _layers) if (layer != null) layer.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		_delegate.onInView();
		for (ImageOverlayView layer : _layers) if (layer != null) layer.onInView();
	}

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		for (ImageOverlayView layer : _layers)
		{
			if (layer != null)
			{
				layer.onExitFar();
				layer.animate().cancel();
				// Comparing with _layers[0] keeps the thumbnail opaque and makes the others
				// transparent again, ready to fade in after the next load.
				layer.setAlpha(layer == _layers[0] ? 1f : 0f);
			}
		}
	}

	@Override
	public void onFocus()
	{
		_delegate.onFocus();
		for (ImageOverlayView layer : _layers) if (layer != null) layer.onFocus();
	}

	@Override
	public void onUnfocus()
	{
		_delegate.onUnfocus();
		for (ImageOverlayView layer : _layers) if (layer != null) layer.onUnfocus();
	}
}
