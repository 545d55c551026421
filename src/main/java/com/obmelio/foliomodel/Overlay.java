/*
 * Base of all overlay models. readOverlay rejects an empty id and an overlay with neither bounds;
 * the id also keys the overlay's view in OverlayBindingActionService.
 */
package com.obmelio.foliomodel;

import android.graphics.Rect;

/**
 * An interactive element over an article's pages. Bounds are in article coordinates (a child of a
 * multi-state overlay: relative to its parent); null bounds mean the overlay is absent in that
 * orientation.
 */
public abstract class Overlay
{
  public final String id;
  public Rect portraitBounds;
  public Rect landscapeBounds;
  public String contentDescriptionForAutomation;

  protected Overlay(String id)
  {
    this.id = id;
  }
}
