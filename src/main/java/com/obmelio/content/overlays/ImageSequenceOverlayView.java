/*
 * Stacks one ImageOverlayView per frame and shows exactly one by toggling visibility, with
 * _current as the shown index. The gesture listener turns a horizontal drag into frame steps.
 * Auto-play is a self-reposting UI runnable started by the delegate's onAutoStart and cancelled by
 * stop on touch, far, near, exit and unfocus. Lifecycle events reach every frame, so all frames
 * load and release together.
 */
package com.obmelio.content.overlays;

import android.content.Context;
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
import com.obmelio.foliomodel.ImageSequenceOverlay;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Frames shown one at a time: a horizontal drag steps through them (its width is one turn), and
 * an auto-started sequence plays at its frame rate, once or looping.
 */
public class ImageSequenceOverlayView extends FrameLayout implements IOverlayView
{
	@Inject RendererFactory _rendererFactory;
	@Inject FolioViewGestureListener _gestureListener;
	@Inject ThreadUtils _threadUtils;
	@Inject BackgroundExecutor _executor;
	@Inject SignalFactory _signalFactory;

	private final Article _article;
	private final ImageSequenceOverlay _overlay;
	private final List<ImageOverlayView> _frames = new ArrayList<ImageOverlayView>();
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	private int _current = 0;
	private int _dragged = 0;
	private boolean _playing = false;

	public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation, BitmapUtils bitmapUtils,
		ActivityLifecycleService activityLifecycleService)
	{
		super(context);
		// Injection has to run first: the delegate below reads _executor and _signalFactory, and
		// the frames need _rendererFactory.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_overlay = overlay;
		_tracker = new OverlayTracker(overlay, OverlayType.IMAGE_SEQUENCE);
		_delegate = new OverlayLifecycleDelegate(this, null, overlay.autoStart, overlay.autoStartDelay * 1000,
			overlay.autoStartDelay > 0 ? _executor : null, activityLifecycleService, _signalFactory)
		{
			@Override
			public void onAutoStart()
			{
				// The play flag is set and the first tick posted on the UI thread, the same thread
				// that _playTask and stop use.
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						_playing = true;
						_tracker.trackStart(true);
						_threadUtils.postOnUiThread(_playTask, frameDelay(), true);
					}
				});
			}
		};
		for (Asset asset : orientation == Orientation.PORTRAIT ? overlay.portraitAssets : overlay.landscapeAssets)
		{
			final ImageOverlayView frame = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForAsset(article, asset),
				LoadPriority.ContentType.OVERLAY, _signalFactory, !(asset instanceof PdfAsset));
			// Only the first frame starts visible, matching _current of 0; PDF frames are not
			// raster, so they keep their proportions.
			frame.setVisibility(_frames.isEmpty() ? VISIBLE : INVISIBLE);
			_frames.add(frame);
			addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		addOnAttachStateChangeListener(new GestureRegistration(_gestureListener, _gestures));
	}

	/** Moves by steps frames; the sequence wraps when it loops, else it stops at its ends. */
	private void step(int steps)
	{
		final int count = _frames.size();
		// Example with 5 frames at index 0 and steps of -1: looping gives ((-1 % 5) + 5) % 5 = 4,
		// the last frame, while the non-looping branch clamps to 0. The double modulo keeps the
		// result positive for any step size.
		final int next = _overlay.loop ? ((_current + steps) % count + count) % count : Math.max(0, Math.min(count - 1, _current + steps));
		if (next != _current)
		{
			_frames.get(next).setVisibility(VISIBLE);
			_frames.get(_current).setVisibility(INVISIBLE);
			_current = next;
		}
	}

	private long frameDelay()
	{
		// Frame period in whole milliseconds: 24 fps gives 1000 / 24 = 41 ms, and a rate of 0 or
		// below is treated as 1 fps.
		return 1000 / Math.max(1, _overlay.framesPerSecond);
	}

	private final Runnable _playTask = new Runnable()
	{
		@Override
		public void run()
		{
			// A non-looping sequence stops on its last frame and clears _playing, so the task does
			// not repost; a looping one runs until stop.
			if (!_playing || (!_overlay.loop && _current == _frames.size() - 1))
			{
				_playing = false;
				return;
			}
			step(1);
			_threadUtils.postOnUiThread(this, frameDelay(), true);
		}
	};

	private void stop()
	{
		_playing = false;
		_threadUtils.removeUiThreadRunnable(_playTask);
	}

	private final OnGestureListener _gestures = new OnGestureListener.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// A touch halts auto-play, counts as a manual start and resets the drag remainder, so
			// a new drag begins at zero.
			stop();
			_delegate.manuallyStart();
			_dragged = 0;
			_tracker.trackStart(false);
			return true;
		}

		@Override
		public Vector2D allowScroll(Vector2D delta)
		{
			// With fewer than two frames, or a mostly vertical move, the full delta goes back to
			// the page.
			if (_frames.size() < 2 || Math.abs(delta.x) < Math.abs(delta.y))
			{
				return delta;
			}
			// A drag across the whole view width moves through all frames once. Example: width 300
			// and 3 frames give a stepWidth of 100. A drag of 250 steps 2 frames and keeps 50, and
			// a drag of -150 steps back 1 and keeps -50, because Java's remainder keeps the sign.
			// The horizontal part is consumed.
			final int stepWidth = Math.max(1, getWidth() / _frames.size());
			_dragged += delta.x;
			step(_dragged / stepWidth);
			_dragged %= stepWidth;
			return new Vector2D(0, delta.y);
		}
	};

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_delegate.onFar(distance, where);
		stop();
		for (ImageOverlayView frame : _frames) frame.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_delegate.onNear(distance, where);
		stop();
		for (ImageOverlayView frame : _frames) frame.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		for (ImageOverlayView frame : _frames) frame.onInView();
		_delegate.onInView();
	}

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		stop();
		_tracker.reset();
		for (ImageOverlayView frame : _frames) frame.onExitFar();
	}

	@Override public void onUnfocus() { _delegate.onUnfocus(); stop(); }
}
