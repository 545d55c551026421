/*
 * Drives a CustomVideoView from a VideoOverlayViewModel that stores the playback position between
 * sessions. play either launches FullscreenVideoActivity with the saved position or, in context,
 * registers with the MediaPlaybackManager and the activity-paused signal, then seeks and starts.
 * stop undoes those registrations and writes the position back. Taps, far, near, unfocus, exit,
 * activity pause and the manager running _stop all end playback through pause. On completion the
 * view stops at position 0, so the next play starts from the beginning.
 */
package com.obmelio.content.overlays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.obmelio.MainApplication;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.folioview.model.VideoOverlayViewModel;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Plays a video overlay: in its bounds when it plays in context, else in FullscreenVideoActivity.
 * A tap plays it, or pauses it when pausing is allowed; it may auto-start after its delay. Its
 * position lives in the view model, so it resumes where it stopped. Starting it stops other media.
 */
public class VideoOverlayView extends FrameLayout implements IOverlayView
{
	@Inject MediaPlaybackManager _mediaManager;
	@Inject FolioViewGestureListener _gestureListener;
	@Inject BackgroundExecutor _executor;
	@Inject ThreadUtils _threadUtils;

	private final Article _article;
	private final VideoOverlayViewModel _model;
	private final VideoOverlay _overlay;
	private final ActivityLifecycleService _activityLifecycleService;
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	private final CustomVideoView _videoView;
	private boolean _playing = false;

	public VideoOverlayView(Context context, Article article, VideoOverlayViewModel model, Orientation orientation, OverlayBindingActionService bindingService,
		ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		super(context);
		// Injection comes first, since the delegate reads _executor and the auto-start path uses
		// _threadUtils.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_model = model;
		_overlay = model.getVideoOverlay();
		_activityLifecycleService = activityLifecycleService;
		_tracker = new OverlayTracker(_overlay, OverlayType.VIDEO);
		_delegate = new OverlayLifecycleDelegate(this, bindingService, _overlay.autoStart, _overlay.autoStartDelay * 1000,
			_overlay.autoStartDelay > 0 ? _executor : null, activityLifecycleService, signalFactory)
		{
			@Override
			public void onAutoStart()
			{
				// play touches views, so the auto-start runs on the UI thread.
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						play(true);
					}
				});
			}
		};
		_videoView = new CustomVideoView(context, _overlay.allowPause);
		// The video surface stays hidden until the first play.
		_videoView.setVisibility(INVISIBLE);
		addView(_videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (_overlay.showControlsByDefault)
		{
			final MediaController controls = new MediaController(context);
			controls.setAnchorView(this);
			_videoView.setMediaController(controls);
		}
		_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stop(0);
				if (_overlay.hideWhenFinishedPlaying)
				{
					_videoView.setVisibility(INVISIBLE);
				}
			}
		});
		if (_overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(_overlay.contentDescriptionForAutomation);
		}
		addOnAttachStateChangeListener(new GestureRegistration(_gestureListener, _gestures));
	}

	public void play(boolean autoStarted)
	{
		// If it is already playing or has no source, nothing happens and no start is tracked.
		if (_playing || _overlay.uri == null)
		{
			return;
		}
		_tracker.trackStart(autoStarted);
		if (!autoStarted)
		{
			// Only a non-automatic start counts as a manual start for the delegate.
			_delegate.manuallyStart();
		}
		if (!_overlay.playInContext)
		{
			// Fullscreen playback starts from the saved position and returns without setting
			// _playing, so the next tap here plays again.
			getContext().startActivity(new Intent(getContext(), FullscreenVideoActivity.class).setData(_overlay.uri)
				.putExtra(FullscreenVideoActivity.EXTRA_POSITION, _model.getPosition())
				.putExtra(FullscreenVideoActivity.EXTRA_ALLOW_PAUSE, _overlay.allowPause));
			return;
		}
		_playing = true;
		// _stop is handed to the manager, so starting other media can pause this one.
		_mediaManager.onPlaybackStarted(_stop);
		// Subscribing here and unsubscribing in stop keeps the handler registered only during
		// in-context playback.
		_activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		_videoView.setVisibility(VISIBLE);
		_videoView.setVideoURI(_overlay.uri);
		// Resumes from the model's position, which pause stored.
		_videoView.seekTo(_model.getPosition());
		_videoView.start();
	}

	public void pause()
	{
		if (_playing)
		{
			// The current position is read before stop calls stopPlayback.
			stop(_videoView.getCurrentPosition());
		}
	}

	private void stop(int position)
	{
		_model.setPosition(position);
		_playing = false;
		_videoView.stopPlayback();
		_mediaManager.onPlaybackStopped(_stop);
		_activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
	}

	private final Runnable _stop = new Runnable()
	{
		@Override
		public void run()
		{
			pause();
		}
	};

	private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>()
	{
		@Override
		public void onDispatch(Activity activity)
		{
			pause();
		}
	};

	private final OnGestureListener _gestures = new OnGestureListener.SimpleOnGestureListener()
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			if (!_playing)
			{
				play(false);
			}
			else if (_overlay.allowPause)
			{
				pause();
			}
			// The tap is always consumed, even when playing and pausing is not allowed.
			return true;
		}
	};

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }
	@Override public void onFar(int distance, WindowLocation where) { _delegate.onFar(distance, where); pause(); }
	@Override public void onNear(int distance, WindowLocation where) { _delegate.onNear(distance, where); pause(); }
	@Override public void onUnfocus() { _delegate.onUnfocus(); pause(); }

	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		_tracker.reset();
		// After the pause the position is kept, and the surface stays hidden until the next play.
		pause();
		_videoView.setVisibility(INVISIBLE);
	}
}
