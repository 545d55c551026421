/*
 * Builds its layout in code: a custom video view centred in a frame, with a MediaController, that
 * closes the activity when playback completes. The intent supplies the video URI as its data, the
 * start position in ms, and whether pause is allowed, which defaults to true.
 */
package com.obmelio.content.overlays;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;

/** Plays the video of its intent's data full screen, from the position extra (ms), with controls. */
public class FullscreenVideoActivity extends Activity
{
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_ALLOW_PAUSE = "allowPause";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final CustomVideoView video = new CustomVideoView(this, getIntent().getBooleanExtra(EXTRA_ALLOW_PAUSE, true));
		final FrameLayout root = new FrameLayout(this);
		root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
		setContentView(root);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Finishing on completion returns to the previous screen instead of replaying.
				finish();
			}
		});
		video.setVideoURI(getIntent().getData());
		// Seeks before start, so playback begins at the passed position, or at 0 when no position
		// is given.
		video.seekTo(getIntent().getIntExtra(EXTRA_POSITION, 0));
		video.start();
	}
}
