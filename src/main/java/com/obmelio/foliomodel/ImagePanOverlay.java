/*
 * Holds the pannable image per orientation and the point where it opens; an anchor stays (0, 0)
 * when the overlay element has no anchor-point child.
 */
package com.obmelio.foliomodel;

import android.graphics.Point;

/** An image larger than its bounds, panned by dragging; it opens at the anchor point (image pixels). */
public class ImagePanOverlay extends Overlay
{
  public Asset portraitAsset;
  public Asset landscapeAsset;
  public Point portraitAnchorPoint = new Point(0, 0);
  public Point landscapeAnchorPoint = new Point(0, 0);

  public ImagePanOverlay(String id)
  {
    super(id);
  }
}
