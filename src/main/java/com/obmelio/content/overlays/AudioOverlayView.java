/*
 * Drives one audio overlay: a tap toggles between play and pause, and the delegate's auto-start
 * calls play(true) on the UI thread. The MediaPlayer is created and prepared asynchronously on the
 * first play and reused after a pause. Play and pause art are decoded on the executor once the
 * overlay is near or in view, then installed on the UI thread only if their slot is still empty
 * and the overlay has not been unloaded. onExitFar undoes everything: it detaches the
 * activity-paused handler, releases the player and frees the bitmaps.
 */
package com.obmelio.content.overlays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.AudioOverlay;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.MediaUtils;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Plays an audio overlay's sound, started and paused by a tap or started after its auto-start
 * delay. It shows its pause asset while playing and its play asset otherwise; while it plays,
 * BackgroundAudioService shows the audio notification. Starting it stops other media.
 */
public class AudioOverlayView extends ImageView implements IOverlayView
{
	private final Article _article;
	private final AudioOverlay _overlay;
	private final Executor _executor;
	private final ActivityLifecycleService _activityLifecycleService;
	private final ThreadUtils _threadUtils;
	private final MediaUtils _mediaUtils;
	private final MediaPlaybackManager _mediaManager;
	private final BitmapFactory _bitmapFactory;
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	/**
	 * Slot 0 holds the play art and slot 1 the pause art; showArt picks the slot from _playing.
	 */
	private final RefCountedBitmap[] _art = new RefCountedBitmap[2];
	private MediaPlayer _player = null;
	/**
	 * Also true while the player is still preparing, which is how onPrepared knows whether to
	 * start.
	 */
	private boolean _playing = false;
	/**
	 * Set while a decode runs, so repeated near or in-view calls start only one decode.
	 */
	private boolean _loading = false;

	public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation, OverlayBindingActionService bindingService,
		Executor executor, ActivityLifecycleService activityLifecycleService, ThreadUtils threadUtils, MediaUtils mediaUtils,
		MediaPlaybackManager mediaManager, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils, SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		_executor = executor;
		_activityLifecycleService = activityLifecycleService;
		_threadUtils = threadUtils;
		_mediaUtils = mediaUtils;
		_mediaManager = mediaManager;
		_bitmapFactory = bitmapFactory;
		_tracker = new OverlayTracker(overlay, OverlayType.AUDIO);
		// The delay is given in seconds and passed in milliseconds; for example, autoStartDelay 2
		// gives 2000. An executor is passed only for a positive delay, and null otherwise.
		_delegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, overlay.autoStartDelay * 1000,
			overlay.autoStartDelay > 0 ? executor : null, activityLifecycleService, signalFactory)
		{
			@Override
			public void onAutoStart()
			{
				// play changes the view and the player, so it is posted to the UI thread whichever
				// thread onAutoStart runs on.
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
		setScaleType(ScaleType.FIT_XY);
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_playing)
				{
					pause();
				}
				else
				{
					play(false);
				}
			}
		});
	}

	public void play(boolean autoStarted)
	{
		// A second play while playing, or an overlay with no uri, does nothing.
		if (_playing || _overlay.uri == null)
		{
			return;
		}
		try
		{
			if (_player == null)
			{
				_player = _mediaUtils.createMediaPlayer(getContext(), _overlay.uri);
				// Reaching the end counts as a pause, so the service stops and the play art
				// returns; a later play calls start() on the same player.
				_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						pause();
					}
				});
				_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						// Preparation ends later; if the overlay was paused in between, _playing
						// is false and the prepared player is not started.
						if (_playing)
						{
							mp.start();
						}
					}
				});
				_player.prepareAsync();
			}
			else
			{
				_player.start();
			}
		}
		catch (IOException | RuntimeException e)
		{
			// Any failure to create, prepare or start drops the player, so the next play builds a
			// new one; release's pause returns early because _playing is still false.
			DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot play %s", _overlay.uri);
			release();
			return;
		}
		// State changes only after the player call succeeded, so a failed play leaves the view
		// paused and showing its play art.
		_playing = true;
		_tracker.trackStart(autoStarted);
		if (!autoStarted)
		{
			_delegate.manuallyStart();
		}
		// The same _stop instance goes to onPlaybackStarted here and to onPlaybackStopped in
		// pause, so the two calls match.
		_mediaManager.onPlaybackStarted(_stop);
		getContext().startService(new Intent(getContext(), BackgroundAudioService.class).putExtra(BackgroundAudioService.EXTRA_TITLE, _article.getTitle()));
		showArt();
	}

	public void pause()
	{
		if (!_playing)
		{
			return;
		}
		_playing = false;
		// While the player is preparing or has completed, isPlaying is false and the player's
		// pause is skipped; the rest still runs.
		if (_player != null && _player.isPlaying())
		{
			_player.pause();
		}
		_mediaManager.onPlaybackStopped(_stop);
		getContext().stopService(new Intent(getContext(), BackgroundAudioService.class));
		showArt();
	}

	private final Runnable _stop = new Runnable()
	{
		@Override
		public void run()
		{
			pause();
		}
	};

	/**
	 * Added in loadArt and removed in onExitFar; it pauses playback whenever the activity pauses.
	 */
	private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>()
	{
		@Override
		public void onDispatch(Activity activity)
		{
			pause();
		}
	};

	private void release()
	{
		// pause runs first, so the manager and the service are told before the player goes away.
		pause();
		if (_player != null)
		{
			_player.release();
			_player = null;
		}
	}

	private void showArt()
	{
		final RefCountedBitmap art = _art[_playing ? 1 : 0];
		setImageBitmap(art == null ? null : art.getBitmap());
	}

	private void loadArt()
	{
		_activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		// Returns if a decode is running or any art is already held, so art is decoded at most
		// once until onExitFar clears it.
		if (_loading || _art[0] != null || _art[1] != null)
		{
			return;
		}
		_loading = true;
		// The assets are read on the calling thread; the executor only gets this array.
		final Asset[] assets = {_overlay.playAsset, _overlay.pauseAsset};
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final RefCountedBitmap[] art = new RefCountedBitmap[2];
				for (int i = 0; i < 2; i++)
				{
					// A missing asset leaves its slot null, and showArt then shows no image for
					// that state.
					art[i] = assets[i] == null ? null : _bitmapFactory.decodeFile(assets[i].uri.getPath());
				}
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						_loading = false;
						for (int i = 0; i < 2; i++)
						{
							// A decoded bitmap is kept only if its slot is still empty and the
							// overlay was not unloaded during the decode; otherwise it is
							// released. For example, an onExitFar during the decode makes the
							// state UNLOADED, so both new bitmaps are released.
							if (_art[i] == null && _delegate.getLifecycleState() != LifecycleState.UNLOADED)
							{
								_art[i] = art[i];
							}
							else if (art[i] != null)
							{
								art[i].release();
							}
						}
						showArt();
					}
				});
			}
		});
	}

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }
	/**
	 * Art loads from near onward, so it can be decoded before the overlay comes into view.
	 */
	@Override public void onNear(int distance, WindowLocation where) { _delegate.onNear(distance, where); loadArt(); }
	@Override public void onInView() { _delegate.onInView(); loadArt(); }

	@Override
	public void onExitFar()
	{
		// The delegate goes to UNLOADED first, so a decode still running releases its bitmaps
		// instead of storing them.
		_delegate.onExitFar();
		_activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
		_tracker.reset();
		release();
		// The image is cleared before the bitmaps it was drawing are released.
		setImageDrawable(null);
		for (int i = 0; i < 2; i++)
		{
			if (_art[i] != null)
			{
				_art[i].release();
				_art[i] = null;
			}
		}
	}
}
