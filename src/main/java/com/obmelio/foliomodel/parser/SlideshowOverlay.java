package com.obmelio.foliomodel.parser;

import android.graphics.Rect;

import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.Overlay;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Slideshow timing and interaction settings, plus the assets and layouts for each orientation.
 */
class SlideshowOverlay extends Overlay
{
  /**
   * One button of a layout: its target id, its bounds, two state ids and a stop flag.
   */
  static final class Button
  {
    public String targetId;
    public Rect bounds;
    public String defaultId;
    public String selectedId;
    public boolean stopEnabled;
  }
  
  /**
   * The layout for one orientation: the display rectangle and its buttons.
   */
  static final class Layout
  {
    public Rect displayBounds;
    public List<Button> buttons;
  }
  
  /** If true, the images show a fade effect when transitioning, otherwise they switch immediately */
  public boolean                  crossFadeImages             = true;

  /** If crossFadeImages is true, the delay in seconds before starting cross-fading between images */
  public float                   crossFadeImageDelay         = 0.5f;

  /** If true, the first image in the sequence is displayed as default image */
  public boolean                  defaultSelected             = true;

  /** If enabled, automatically cycle through the list of images, if false, only show the first image */
  public boolean                  autoStart                   = false;

  /** Delay of automatically cycling through slides if autoStart is enabled */
  public float                   autoStartDelay              = 0F;

  /**
   * Number of times the slideshow loops through all assets if auto start is enabled. -1 loops
   * indefinitely
   */
  public int                      loopCount                   = -1;

  /** If true, plays the slides in reverse if autoStart is enabled */
  public boolean                  reverseImageOrder           = false;

  /** Flag indicating whether or a slideshow overlay can be swiped */
  public boolean                  swipeEnabled                = true;
  
  /** Flag indicating whether or not this slide show is tappable */
  public boolean                  tapEnabled                  = true;

  /** Flag indicating whether or a slideshow overlay's auto play should be stopped when swiped */
  public boolean                  swipeStop                   = false;

  /**
   * Defaults to 2.0 when not assigned. It is a float, like the other slideshow timing fields.
   */
  public float                   autoTransitionDuration      = 2.0f;
  
  /** Flag indicating whether or a slideshow overlay when auto play is enabled should stop at last slide */
  public boolean autoPlayStopAtLast = false;

  /**
   * A LinkedHashMap keeps insertion order, so the first image and the reversed order both follow
   * the order in which assets were added. The map is null until assigned.
   */
  public LinkedHashMap<String, Asset> portraitAssets;

  public LinkedHashMap<String, Asset> landscapeAssets;

  public Layout landscapeLayout;

  public Layout portraitLayout;

  /**
   * The asset maps and layouts all start null and must be assigned after construction.
   */
  public SlideshowOverlay(String id)
  {
    super(id);
  }
}
