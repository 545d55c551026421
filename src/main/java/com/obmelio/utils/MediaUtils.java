/*
 * Builds a MediaPlayer tagged for media usage with music content and bound to a data source. It
 * stops there, in the initialized state, so the caller owns the player and must prepare, start and
 * release it. Attributes are set before the data source because they cannot change once the player
 * is prepared.
 */
package com.obmelio.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaUtils
{
	@Inject
	public MediaUtils()
	{
	}

	/** A player of the media at uri, ready for prepareAsync(). */
	public MediaPlayer createMediaPlayer(Context context, Uri uri) throws IOException
	{
		final MediaPlayer player = new MediaPlayer();
		player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
			.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
		player.setDataSource(context, uri);
		return player;
	}
}
