/*
 * Adds overlay behavior to the content lifecycle: the overlay is registered with the binding
 * service while in, near or far from view, and unregistered when it exits far. Auto-start is
 * driven by a DelayedStarter held in _starter, which runs on the executor or inline, optionally
 * waits, and then calls onAutoStart if it was not cancelled and the content is still in view and
 * focused. A non-null _starter blocks any further auto-start until it is cleared. A handler on the
 * activity-paused signal cancels a pending start when a FolioActivity pauses; it is added in the
 * constructor and in onInView, and removed in onExitFar.
 */
package com.obmelio.content.overlays;

import android.app.Activity;

import com.obmelio.content.LoadPriority;
import com.obmelio.content.delegates.ContentLifecycleDelegate;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.model.Article;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;

import java.util.concurrent.Executor;

/**
 * OverlayLifecycleDelegate
 *
 * Lifecycle delegate for Overlay views. It registers the overlay with the binding
 * service while it is near or in view, and unregisters it when it exits far.
 *
 * It can also auto-start the overlay, optionally after a delay, once the content
 * is in view, focused and has no visibility blockers. Subclasses override
 * onAutoStart() to start their timer-based animation or progression.
 */
public class OverlayLifecycleDelegate extends ContentLifecycleDelegate
{
	/**
	 * _autoStartDelay is in milliseconds, since DelayedStarter passes it to Object.wait. _starter
	 * is the pending or already-fired starter, and while it is non-null autoStart does nothing.
	 */
	private boolean _autoStart;
	private int _autoStartDelay;
	private Executor _executor;
	private DelayedStarter _starter;
	private final ActivityLifecycleService _activityLifecycleService;
	private final Signal.Handler<Activity> _activityPausedHandler;

	public OverlayLifecycleDelegate(IOverlayView content,
									OverlayBindingActionService bindingService,
									boolean autoStart,
									int autoStartDelay,
									Executor executor,
									ActivityLifecycleService activityLifecycleService,
									SignalFactory signalFactory)
	{
		super(content, LoadPriority.ContentType.OVERLAY, signalFactory);
		_bindingService = bindingService;
		_autoStart = autoStart;
		_autoStartDelay = autoStartDelay;
		_executor = executor;

		// Without a lifecycle service there is no pause handling, and both final fields are set to
		// null so later lifecycle calls skip the signal.
		if(activityLifecycleService != null)
		{
			_activityLifecycleService = activityLifecycleService;

			// Cancel a pending auto-start when the folio activity pauses
			_activityPausedHandler = new Signal.Handler<Activity>()
			{
				@Override
				public void onDispatch(Activity activity)
				{
					if(activity instanceof FolioActivity)
					{
						cancelAutoStart();
					}
				}
			};
			// The handler is removed in onExitFar and added again in onInView.
			activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		}
		else
		{
			_activityLifecycleService = null;
			_activityPausedHandler = null;
		}
	}

	/**
	 * Creates a delegate without a binding service, so the overlay is not
	 * registered for binding actions.
	 */
	public OverlayLifecycleDelegate(IOverlayView content, boolean autoStart, int autoStartDelay, Executor executor, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		this(content, null, autoStart, autoStartDelay, executor, activityLifecycleService, signalFactory);
	}

	/**
	 * Creates a delegate that registers the overlay with the binding service
	 * and does not auto-start.
	 */
	public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, SignalFactory signalFactory)
	{
		this(content, bindingService, false, 0, null, null, signalFactory);
	}

	@Override
	public void onInView()
	{
		// The handler is added again here because onExitFar removes it.
		if (_activityLifecycleService != null)
		{
			_activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		}
		// Registration comes first, and autoStart is called last so that it checks the state as
		// super.onInView left it.
		registerWithBindingService();
		super.onInView();
		autoStart();
	}

	/**
	 * Called from DelayedStarter.run, which may be on an executor thread or, with a delay of zero
	 * or less and no executor, synchronously inside onInView, onFocus or removeVisibilityBlocker.
	 */
	public void onAutoStart()
	{
		//override me if you want me!
	}

	/**
	 * Only acts when the content is in view; otherwise it logs an error and returns. It cancels a
	 * pending auto-start so the start does not also fire. If the starter already fired, cancel
	 * returns false and _starter stays set, which blocks another auto-start until resetAutoStart
	 * runs.
	 */
	public void manuallyStart()
	{
		if(_state != IContentLifecycle.LifecycleState.IN_VIEW)
		{
			DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW", _content.getClass().getSimpleName(), _state);
			return;
		}
		cancelAutoStart();
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		// Near and far keep the overlay registered and cancel any pending start, since leaving
		// view makes the start invalid.
		registerWithBindingService();
		super.onNear(distance, where);
		cancelAutoStart();
	}

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		registerWithBindingService();
		super.onFar(distance, where);
		cancelAutoStart();
	}

	@Override
	public void onExitFar()
	{
		// Cancels any pending start, unregisters from the binding service and removes the pause
		// handler; onInView restores the handler.
		super.onExitFar();
		cancelAutoStart();
		unregisterWithBindingService();
		if(_activityLifecycleService != null)
		{
			_activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
		}
	}

	@Override
	public void onFocus()
	{
		super.onFocus();
		autoStart();
	}

	@Override
	public void onUnfocus()
	{
		super.onUnfocus();
		// Unlike cancelAutoStart, this clears _starter even when it has already fired, so the next
		// focus can auto-start the overlay again.
		resetAutoStart();
	}

	@Override
	public boolean removeVisibilityBlocker(Object blocker)
	{
		// Removing a blocker may empty the blocker set, so auto-start is retried; the result of
		// the superclass call is returned unchanged.
		boolean result = super.removeVisibilityBlocker(blocker);
		autoStart();
		return result;
	}

	protected boolean canAutoStart()
	{
		// All three conditions must hold: in view, focused and no visibility blockers. The method
		// is protected so subclasses can tighten it.
		return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty();
	}

	private void autoStart()
	{
		if(_autoStart && _starter == null && canAutoStart())
		{
			// With a delay of zero or less, the starter runs on the executor if one was given,
			// otherwise inline on the calling thread.
			if(_autoStartDelay <= 0)
			{
				_starter = new DelayedStarter(0);
				if(_executor != null)
				{
					_executor.execute(_starter);
				}
				else
				{
					_starter.run();
				}
			}
			else
			{
				// A positive delay always goes to _executor, so that wait does not block the
				// lifecycle caller.
				_starter = new DelayedStarter(_autoStartDelay);
				_executor.execute(_starter);
			}
		}
	}

	protected void resetAutoStart()
	{
		if(_starter != null)
		{
			_starter.cancel();
			_starter = null;
		}
	}

	private void cancelAutoStart()
	{
		// _starter is cleared only when cancel reports the start had not happened yet. A starter
		// that already fired stays set, so a later autoStart does not start the overlay a second
		// time.
		if(_starter != null && _starter.cancel())
		{
			_starter = null;
		}
	}

	private void registerWithBindingService()
	{
		if(_bindingService != null)
		{
			Article currentArticle = ((IOverlayView)_content).getArticle();
			Overlay originOverlay = ((IOverlayView)_content).getData();
			_bindingService.registerOverlay(currentArticle, originOverlay, _content.getView());
		}
	}

	private void unregisterWithBindingService()
	{
		if(_bindingService != null)
		{
			Article currentArticle = ((IOverlayView)_content).getArticle();
			Overlay originOverlay = ((IOverlayView)_content).getData();
			_bindingService.unregisterOverlay(currentArticle, originOverlay);
		}
	}

	private OverlayBindingActionService _bindingService;

	private class DelayedStarter implements Runnable
	{
		public DelayedStarter(int delay)
		{
			_delay = delay;
		}

		@Override
		public synchronized void run()
		{
			if(_delay > 0)
			{
				try
				{
					wait(_delay);
				}
				catch(InterruptedException e)
				{
					// wait interrupted
				}
			}

			// The outer _state and _isFocused are read again because they may have changed during
			// the wait. Visibility blockers are not rechecked here.
			if(!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused)
			{
				_hasStarted = true;
				onAutoStart();
			}
		}

		/**
		 * Because run and cancel share the monitor, a cancel either happens before the check in
		 * run, preventing the start, or after _hasStarted is set, and then it returns false.
		 */
		public synchronized boolean cancel()
		{
			_canceled = true;
			notifyAll();
			return !_hasStarted;
		}

		private int _delay;
		private boolean _canceled = false;
		private boolean _hasStarted = false;
	}
}
