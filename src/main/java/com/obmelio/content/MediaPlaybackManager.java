/*
 * Lets only one media item play at a time by keeping the stop callback of the item now playing.
 */
package com.obmelio.content;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaPlaybackManager
{
    private Runnable _stopCurrent = null;

    @Inject
    public MediaPlaybackManager()
    {
    }

    /** Stops the media that played until now; stop is how this new one is stopped in turn. */
    public synchronized void onPlaybackStarted(Runnable stop)
    {
        final Runnable previous = _stopCurrent;
        _stopCurrent = stop;
        // Reporting the same callback twice does not stop its own playback.
        if (previous != null && previous != stop)
        {
            previous.run();
        }
    }

    public synchronized void onPlaybackStopped(Runnable stop)
    {
        // Only the current player's callback clears the slot; a stop from a player already
        // replaced is ignored.
        if (_stopCurrent == stop)
        {
            _stopCurrent = null;
        }
    }
}
