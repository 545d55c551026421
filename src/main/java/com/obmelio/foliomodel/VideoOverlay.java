package com.obmelio.foliomodel;

import android.net.Uri;

/**
 * Playback settings for a video overlay. Unassigned fields keep these defaults: in-context
 * playback, no controls, no autostart, hidden after playing, and pause allowed.
 */
public class VideoOverlay extends Overlay
{
  /** The URI of the video */
  public Uri           uri;

  /** If true, video plays in context, if false, video opens in full-screen */
  public boolean       playInContext                     = true;

  /** If true, video displays controls, if false no controls are shown */
  public boolean       showControlsByDefault             = false;

  /** If true, video automatically plays on trigger, if false, user interaction required */
  public boolean       autoStart                         = false;

  /** The delay in seconds before autoplay starts, if enabled */
  public int           autoStartDelay                    = 0;

  /** If true hide the video overlay after it has finished playing, otherwise leave video overlay visible */
  public boolean       hideWhenFinishedPlaying           = true;

  /** If true, show play button to allow user to pause playing video, otherwise disable playback controls */
  public boolean       allowPause                        = true;

  /**
   * uri starts null and must be assigned after construction.
   */
  public VideoOverlay(String id)
  {
    super(id);
  }
}
