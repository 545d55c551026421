/*
 * Holds an image sequence's frames per orientation, in document order, and its playback settings.
 * Settings absent from the XML keep these defaults, such as 12 frames per second without looping,
 * because setFields only writes attributes that exist.
 */
package com.obmelio.foliomodel;

import java.util.ArrayList;
import java.util.List;

/** Frames stepped through by dragging, or played at framesPerSecond when auto-started. */
public class ImageSequenceOverlay extends Overlay
{
  public final List<Asset> portraitAssets = new ArrayList<Asset>();
  public final List<Asset> landscapeAssets = new ArrayList<Asset>();
  public boolean autoStart = false;
  public int autoStartDelay = 0;
  public int framesPerSecond = 12;
  public boolean loop = false;

  public ImageSequenceOverlay(String id)
  {
    super(id);
  }
}
