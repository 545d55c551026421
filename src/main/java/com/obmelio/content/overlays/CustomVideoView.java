/*
 * Limits VideoView's pause ability to the flag given at construction, so attached media controls
 * can offer no pause.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.widget.VideoView;

/** A video view whose controls offer pause only when its overlay allows it. */
public class CustomVideoView extends VideoView
{
	private final boolean _allowPause;

	public CustomVideoView(Context context, boolean allowPause)
	{
		super(context);
		_allowPause = allowPause;
	}

	@Override
	public boolean canPause()
	{
		// Pause is allowed only when both the flag and the video view allow it.
		return _allowPause && super.canPause();
	}
}
