/*
 * Adds a playback position to the overlay view model; it starts at zero and lasts as long as
 * FolioViewModel keeps the model cached.
 */
package com.obmelio.folioview.model;

import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.model.Article;

/** A video overlay's playback position, kept while its views come and go. */
public class VideoOverlayViewModel extends ContentViewModel
{
	private int _position = 0;

	public VideoOverlayViewModel(Article article, VideoOverlay overlay)
	{
		super(article, overlay);
	}

	public VideoOverlay getVideoOverlay()
	{
		// The cast holds because the constructor accepts only a VideoOverlay.
		return (VideoOverlay) _overlay;
	}

	/** In milliseconds. */
	public int getPosition()
	{
		return _position;
	}

	public void setPosition(int position)
	{
		_position = position;
	}
}
