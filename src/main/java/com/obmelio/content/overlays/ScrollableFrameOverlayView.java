/*
 * Hosts one ImageOverlayView and scrolls itself over it, with scrollTo clamped to the content
 * edges. The content size is the asset's pixel size times the ratio of the view's width to the
 * overlay bounds' width. The gesture listener feeds drags into scrollTo and hands back the part
 * the clamp refused, so the page takes over at the edges. The first layout applies the start point
 * once, and lifecycle events go to the delegate and then to the content.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obmelio.MainApplication;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.LoadPriority;
import com.obmelio.content.RendererFactory;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.ScrollableFrameOverlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;

import javax.inject.Inject;

/**
 * Content larger than the overlay's bounds, scrolled by dragging within them. Drags go first to
 * the frame, and what it cannot scroll moves the page.
 */
public class ScrollableFrameOverlayView extends FrameLayout implements IOverlayView
{
	@Inject RendererFactory _rendererFactory;
	@Inject FolioViewGestureListener _gestureListener;

	private final Article _article;
	private final Overlay _overlay;
	private final Rect _bounds;
	private final Point _start;
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	private final ImageOverlayView _content;
	private final Asset _asset;
	private boolean _positioned = false;

	public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation, SignalFactory signalFactory)
	{
		this(context, article, overlay, orientation, orientation == Orientation.PORTRAIT ? overlay.portraitAsset : overlay.landscapeAsset,
			new Point(0, 0), OverlayType.SCROLLABLE_FRAME, signalFactory);
	}

	/** start: the content point (asset pixels) shown at the top left at first. */
	protected ScrollableFrameOverlayView(Context context, Article article, Overlay overlay, Orientation orientation, Asset asset, Point start,
		OverlayType type, SignalFactory signalFactory)
	{
		super(context);
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_overlay = overlay;
		_asset = asset;
		_start = start;
		_bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
		_delegate = new OverlayLifecycleDelegate(this, false, 0, null, null, signalFactory);
		_tracker = new OverlayTracker(overlay, type);
		// Without an asset there is no content; the maximum scroll is then 0 and lifecycle calls
		// skip the content.
		_content = asset == null ? null : new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForAsset(article, asset),
			LoadPriority.ContentType.OVERLAY, signalFactory, !(asset instanceof PdfAsset));
		if (_content != null)
		{
			addView(_content);
		}
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		addOnAttachStateChangeListener(new GestureRegistration(_gestureListener, _gestures));
	}

	private float scale()
	{
		// Pixels per article unit. Example: bounds 500 wide laid out at 1000 px give 2, so an 800
		// x 1200 asset becomes 1600 x 2400 and a start of (100, 50) scrolls to (200, 100). A zero
		// bounds width is treated as 1.
		return getWidth() / (float) Math.max(1, _bounds.width());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// onLayout places only the content; with no asset size nothing is measured here and no
		// start scroll is applied.
		if (_content != null && _asset.size != null)
		{
			final int width = Math.round(_asset.size.width * scale()), height = Math.round(_asset.size.height * scale());
			_content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			_content.layout(0, 0, width, height);
			// The start point is applied on the first sized layout only, so later layouts keep the
			// position the user scrolled to.
			if (!_positioned)
			{
				_positioned = true;
				scrollTo(Math.round(_start.x * scale()), Math.round(_start.y * scale()));
			}
		}
	}

	private int maxScrollX()
	{
		// Example: content 1600 wide in a view 1000 wide allows 0 to 600; content narrower than
		// the view allows none.
		return _content == null ? 0 : Math.max(0, _content.getWidth() - getWidth());
	}

	private int maxScrollY()
	{
		return _content == null ? 0 : Math.max(0, _content.getHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// Every scroll, the start point included, is clamped to 0..max, and that clamp is what
		// lets allowScroll measure the unused part.
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
	}

	private final OnGestureListener _gestures = new OnGestureListener.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Each touch down is reported to the tracker as a manual start.
			_tracker.trackStart(false);
			return true;
		}

		@Override
		public Vector2D allowScroll(Vector2D delta)
		{
			final int oldX = getScrollX(), oldY = getScrollY();
			scrollTo(oldX + delta.x, oldY + delta.y);
			// The leftover goes back to the page. Example: at x 580 of 600, a delta of 50 moves
			// only 20 and returns 30.
			return new Vector2D(delta.x - (getScrollX() - oldX), delta.y - (getScrollY() - oldY));
		}

		/** A fling that the content could follow ends the gesture here. */
		@Override
		public Vector2D allowFling(Vector2D velocity)
		{
			final boolean horizontal = Math.abs(velocity.x) > Math.abs(velocity.y);
			final int v = horizontal ? velocity.x : velocity.y, position = horizontal ? getScrollX() : getScrollY();
			// Only the dominant axis is checked. The fling is swallowed as a zero vector when the
			// content can still move that way, for example a positive x velocity with room left
			// before maxScrollX. At an edge the page gets the whole velocity.
			final boolean movable = (v > 0 && position < (horizontal ? maxScrollX() : maxScrollY())) || (v < 0 && position > 0);
			return movable ? new Vector2D(0, 0) : velocity;
		}
	};

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_delegate.onFar(distance, where);
		if (_content != null) _content.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_delegate.onNear(distance, where);
		if (_content != null) _content.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		_delegate.onInView();
		if (_content != null) _content.onInView();
	}

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		_tracker.reset();
		if (_content != null) _content.onExitFar();
	}
}
