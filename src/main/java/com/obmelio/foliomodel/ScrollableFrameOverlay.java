/*
 * Holds one scrolling content asset per orientation, taken from the first untagged asset of each.
 */
package com.obmelio.foliomodel;

/** A frame scrolling content larger than its bounds; the content asset's size is the scroll extent. */
public class ScrollableFrameOverlay extends Overlay
{
  public Asset portraitAsset;
  public Asset landscapeAsset;

  public ScrollableFrameOverlay(String id)
  {
    super(id);
  }
}
