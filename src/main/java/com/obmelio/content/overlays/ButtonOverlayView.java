/*
 * Builds a button from up to two image overlay views, normal and down, stacked in one frame,
 * choosing each asset by orientation. Touches never reach the view directly. While it is attached,
 * GestureRegistration hooks _gestures into the folio's gesture listener. onDown shows the down
 * image, onUp restores the normal one, and a confirmed single tap calls performClick, which tracks
 * a start and sends a CLICK event to the binding service. Lifecycle calls go to its own delegate,
 * then to each child view.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.MainApplication;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.LoadPriority;
import com.obmelio.content.RendererFactory;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.ButtonOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * A tappable area drawn with its normal asset, and its down asset while pressed. A tap, routed by
 * the folio's gesture detector so that swipes over it still move the page, runs its CLICK bindings.
 */
public class ButtonOverlayView extends FrameLayout implements IOverlayView
{
	/**
	 * Filled in by the inject call in the constructor, which must run before GestureRegistration
	 * reads this field.
	 */
	@Inject FolioViewGestureListener _gestureListener;

	private final Article _article;
	private final ButtonOverlay _overlay;
	private final OverlayBindingActionService _bindingService;
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	private final ImageOverlayView _normalView;
	private final ImageOverlayView _downView;

	public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore overlayDataStore, Context context, Orientation orientation,
		OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils, BitmapUtils bitmapUtils)
	{
		super(context);
		// Injection runs first because _gestureListener is used at the end of this constructor.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_overlay = overlay;
		_bindingService = bindingService;
		_delegate = new OverlayLifecycleDelegate(this, bindingService, signalFactory);
		_tracker = new OverlayTracker(overlay, OverlayType.BUTTON);
		final boolean portrait = orientation == Orientation.PORTRAIT;
		// Each asset follows the orientation given at construction; a null asset gives no child
		// view.
		_normalView = imageView(context, article, portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset, orientation, rendererFactory, signalFactory);
		// The down view is added after the normal one, so it draws on top.
		_downView = imageView(context, article, portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset, orientation, rendererFactory, signalFactory);
		if (_downView != null)
		{
			// The down view starts hidden, so only the normal image shows until a press.
			_downView.setVisibility(INVISIBLE);
		}
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		// Reached through performClick from onSingleTapConfirmed, since the view itself is not
		// clickable.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_tracker.trackStart(false);
				_bindingService.onEvent(_article, _overlay, OnEventOverlayBinding.Type.CLICK);
			}
		});
		// Touches pass through to the folio's gesture detector, which calls back _gestures.
		setClickable(false);
		// The registration follows attach and detach, so it holds only while the view is in a
		// window.
		addOnAttachStateChangeListener(new GestureRegistration(_gestureListener, _gestures));
	}

	private ImageOverlayView imageView(Context context, Article article, Asset asset, Orientation orientation, RendererFactory rendererFactory, SignalFactory signalFactory)
	{
		if (asset == null)
		{
			return null;
		}
		// The last flag is false for PDF assets and true for all others.
		final ImageOverlayView view = new ImageOverlayView(context, article, _overlay, asset, orientation, rendererFactory.rendererForAsset(article, asset),
			LoadPriority.ContentType.OVERLAY, signalFactory, !(asset instanceof PdfAsset));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	public OverlayTracker getTracker()
	{
		return _tracker;
	}

	private void setDown(boolean down)
	{
		// Without a down image a press changes nothing, and the normal image stays shown.
		if (_downView != null)
		{
			_downView.setVisibility(down ? VISIBLE : INVISIBLE);
			if (_normalView != null)
			{
				_normalView.setVisibility(down ? INVISIBLE : VISIBLE);
			}
		}
	}

	private final OnGestureListener _gestures = new OnGestureListener.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			setDown(true);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return performClick();
		}

		@Override
		public void onUp()
		{
			// Restores the normal image whether or not the touch became a tap.
			setDown(false);
		}
	};

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	/**
	 * Focus calls are not overridden, so they reach only this delegate and never the child views.
	 */
	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_delegate.onFar(distance, where);
		// The children get the button's distance and window, so they load and unload with it.
		if (_normalView != null) _normalView.onFar(distance, where);
		if (_downView != null) _downView.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_delegate.onNear(distance, where);
		if (_normalView != null) _normalView.onNear(distance, where);
		if (_downView != null) _downView.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		_delegate.onInView();
		if (_normalView != null) _normalView.onInView();
		if (_downView != null) _downView.onInView();
	}

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		_tracker.reset();
		if (_normalView != null) _normalView.onExitFar();
		if (_downView != null) _downView.onExitFar();
	}
}
