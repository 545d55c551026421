/*
 * Builds one stacked StateView per state, plus a common StateView for the overlay's shared
 * children, added last so it draws on top. _current is the index of the shown state, or -1 when no
 * state matches the default, and showState alone swaps visibility, either directly or through the
 * SlideshowAnimator crossfade. Three paths change state: gotoState from bindings, the auto-play
 * task started by the delegate's onAutoStart, and the taps, swipes and flings from the gesture
 * listener. Lifecycle and focus events fan out to every state view and to the common view.
 */
package com.obmelio.content.overlays;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obmelio.MainApplication;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.foliomodel.MultiStateOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows one state of a multi-state overlay (a container or a slideshow) at a time, with the
 * children common to all states on top. Bindings switch its state; it auto-plays through its
 * states when it says so, and swipes and taps change state as its flags allow. A tap runs its own
 * CLICK bindings first, when it is the source of one.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView
{
	/** Makes the task that shows the next state and plans the one after. */
	public static class PlaySlideshowTaskFactory
	{
		public Runnable createPlaySlideshowTask(final MultiStateOverlayView view, final ThreadUtils threadUtils)
		{
			return new Runnable()
			{
				@Override
				public void run()
				{
					// The task reposts itself after each state shown, for as long as
					// advanceSlideshow returns true; stopSlideshow removes the pending post.
					if (view.advanceSlideshow())
					{
						threadUtils.postOnUiThread(this, view.getAutoTransitionDelay(), true);
					}
				}
			};
		}
	}

	@Inject FolioViewGestureListener _gestureListener;
	@Inject SlideshowAnimator _animator;
	@Inject BackgroundExecutor _executor;

	private final Article _article;
	private final MultiStateOverlay _overlay;
	private final ThreadUtils _threadUtils;
	private final OverlayBindingActionService _bindingService;
	private final OverlayTracker _tracker;
	private final OverlayLifecycleDelegate _delegate;
	private final Runnable _playTask;
	private final List<StateView> _stateViews = new ArrayList<StateView>();
	private final StateView _commonView;
	private int _current = -1;
	private int _loops = 0;
	private boolean _playing = false;
	private AnimatorSet _animation = null;

	public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore overlayDataStore, Context context, Orientation orientation,
		OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory playSlideshowTaskFactory,
		SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService)
	{
		super(context);
		// Injection must come before the delegate, which reads _executor, and before any showState
		// call, which uses _animator.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_overlay = overlay;
		_threadUtils = threadUtils;
		_bindingService = bindingService;
		_tracker = new OverlayTracker(overlay, OverlayType.CONTAINER);
		_playTask = playSlideshowTaskFactory.createPlaySlideshowTask(this, threadUtils);
		_delegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, Math.round(overlay.autoStartDelay * 1000),
			overlay.autoStartDelay > 0 ? _executor : null,
			activityLifecycleService, signalFactory)
		{
			@Override
			public void onAutoStart()
			{
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						startSlideshow();
					}
				});
			}
		};
		// The overlay bounds for this orientation give the unit width for each state view, so
		// child bounds scale with the overlay.
		final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
		for (MultiStateOverlay.State state : overlay.states)
		{
			final StateView view = overlayFactory.createStateView(context, article, state, overlayDataStore, orientation, _tracker);
			view.setUnitWidth(bounds.width());
			view.setVisibility(state.id.equals(overlay.defaultState) ? VISIBLE : INVISIBLE);
			// _current takes the index the default state will have after the add, and stays -1
			// when no state id matches the default.
			_current = state.id.equals(overlay.defaultState) ? _stateViews.size() : _current;
			_stateViews.add(view);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// A State with a null id gathers the overlay's own children for the common layer, which is
		// added after the states so it draws over them.
		final MultiStateOverlay.State common = new MultiStateOverlay.State(null);
		common.portraitOverlays.addAll(overlay.portraitOverlays);
		common.landscapeOverlays.addAll(overlay.landscapeOverlays);
		_commonView = overlayFactory.createStateView(context, article, common, overlayDataStore, orientation, _tracker);
		_commonView.setUnitWidth(bounds.width());
		addView(_commonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (overlay.hiddenUntilTriggered)
		{
			setVisibility(INVISIBLE);
		}
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		addOnAttachStateChangeListener(new GestureRegistration(_gestureListener, _gestures));
	}

	/** The id of the state shown, or null. */
	public String getCurrentState()
	{
		return _current < 0 ? null : _overlay.states.get(_current).id;
	}

	/** Shows the state with the given id, as a binding asks. */
	public void gotoState(String stateId, boolean stopAutoPlay)
	{
		if (stopAutoPlay)
		{
			stopSlideshow();
		}
		// Every state whose id matches is shown and tracked; an unknown id changes nothing, not
		// even the visibility.
		for (int i = 0; i < _overlay.states.size(); i++)
		{
			if (_overlay.states.get(i).id.equals(stateId))
			{
				setVisibility(VISIBLE);
				_tracker.trackStart(false);
				showState(i);
			}
		}
	}

	public void startSlideshow()
	{
		// A single state or an already running play is left alone; _loops starts at zero for each
		// new play.
		if (!_playing && _stateViews.size() > 1)
		{
			_playing = true;
			_loops = 0;
			_tracker.trackStart(true);
			_threadUtils.postOnUiThread(_playTask, getAutoTransitionDelay(), true);
		}
	}

	public void stopSlideshow()
	{
		_playing = false;
		_threadUtils.removeUiThreadRunnable(_playTask);
	}

	long getAutoTransitionDelay()
	{
		return Math.round(_overlay.autoTransitionDuration * 1000);
	}

	/** Shows the next state of the play order; false once the play is over. */
	boolean advanceSlideshow()
	{
		if (!_playing)
		{
			return false;
		}
		final int count = _stateViews.size();
		// The first step from no state goes to the first state, or to the last one in reverse
		// order.
		int next = _current < 0 ? (_overlay.reverseOrder ? count - 1 : 0) : _current + (_overlay.reverseOrder ? -1 : 1);
		if (next < 0 || next >= count)
		{
			// Example with 3 states, forward, loopCount 2: from index 2, next is 3, _loops becomes
			// 1 and play wraps to 0; at the next end _loops reaches 2 and play stops. A negative
			// loopCount never stops, 0 stops at the first end, and autoPlayStopAtLast always stops
			// there.
			if (_overlay.autoPlayStopAtLast || (_overlay.loopCount >= 0 && ++_loops >= _overlay.loopCount))
			{
				_playing = false;
				return false;
			}
			// Wraps both ways: 3 becomes 0, and -1 in reverse order becomes 2.
			next = (next + count) % count;
		}
		showState(next);
		return true;
	}

	/** One state forward (1) or back (-1) from a swipe or tap; false at an end of a non-circular overlay. */
	private boolean step(int direction)
	{
		final int count = _stateViews.size();
		int next = _current + direction;
		// Any step with fewer than two states is refused, and so is an out-of-range move on a
		// non-circular overlay.
		if (count < 2 || ((next < 0 || next >= count) && !_overlay.circular))
		{
			return false;
		}
		// With swipeStop a manual step also ends auto-play; otherwise auto-play goes on from the
		// new state.
		if (_overlay.swipeStop)
		{
			stopSlideshow();
		}
		_delegate.manuallyStart();
		_tracker.trackStart(false);
		// Example with 4 states: from 3 forward gives 4, shown as 0; from 0 back gives -1, shown
		// as 3.
		showState((next + count) % count);
		return true;
	}

	private void showState(int index)
	{
		if (index == _current)
		{
			return;
		}
		// A running crossfade is ended first, which runs its end listener, so the previous
		// outgoing view is hidden at full alpha before the next swap.
		if (_animation != null)
		{
			_animation.end();
			_animation = null;
		}
		final StateView out = _current < 0 ? null : _stateViews.get(_current);
		final StateView in = _stateViews.get(index);
		_current = index;
		if (_overlay.crossFade && _overlay.stateTransitionDuration > 0)
		{
			_animation = _animator.crossfade(out, in, _overlay.stateTransitionDuration);
		}
		else
		{
			in.setVisibility(VISIBLE);
			if (out != null)
			{
				out.setVisibility(INVISIBLE);
			}
		}
	}

	private final OnGestureListener _gestures = new OnGestureListener.SimpleOnGestureListener()
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			if (getVisibility() != VISIBLE)
			{
				return false;
			}
			// Click bindings come first: the state steps only when no CLICK binding handled the
			// tap and tapping is enabled, and a hidden overlay lets the tap through.
			return _bindingService.onEvent(_article, _overlay, OnEventOverlayBinding.Type.CLICK) || (_overlay.tapEnabled && step(1));
		}

		@Override
		public Vector2D allowScroll(Vector2D delta)
		{
			// A scroll only claims the horizontal delta when a step is possible that way; the
			// state changes in allowFling, so at a non-circular end the page keeps the drag.
			final boolean take = getVisibility() == VISIBLE && _overlay.swipeEnabled && Math.abs(delta.x) > Math.abs(delta.y) && canStep(delta.x > 0 ? 1 : -1);
			return take ? new Vector2D(0, delta.y) : delta;
		}

		@Override
		public Vector2D allowFling(Vector2D velocity)
		{
			// step runs as part of the test, so a fling that is taken has already changed state;
			// its vertical velocity still goes to the page.
			final boolean take = getVisibility() == VISIBLE && _overlay.swipeEnabled && Math.abs(velocity.x) > Math.abs(velocity.y) && step(velocity.x > 0 ? 1 : -1);
			return take ? new Vector2D(0, velocity.y) : velocity;
		}
	};

	private boolean canStep(int direction)
	{
		final int next = _current + direction;
		return _stateViews.size() > 1 && (_overlay.circular || (next >= 0 && next < _stateViews.size()));
	}

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_delegate.onFar(distance, where);
		// Leaving view stops auto-play; it resumes through the delegate's onAutoStart or a new
		// startSlideshow call.
		stopSlideshow();
		for (StateView view : _stateViews) view.onFar(distance, where);
		_commonView.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_delegate.onNear(distance, where);
		stopSlideshow();
		for (StateView view : _stateViews) view.onNear(distance, where);
		_commonView.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		for (StateView view : _stateViews) view.onInView();
		_commonView.onInView();
		_delegate.onInView();
	}

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		stopSlideshow();
		_tracker.reset();
		for (StateView view : _stateViews) view.onExitFar();
		_commonView.onExitFar();
	}

	@Override
	public void onFocus()
	{
		for (StateView view : _stateViews) view.onFocus();
		_commonView.onFocus();
		_delegate.onFocus();
	}

	@Override
	public void onUnfocus()
	{
		_delegate.onUnfocus();
		stopSlideshow();
		for (StateView view : _stateViews) view.onUnfocus();
		_commonView.onUnfocus();
	}
}
