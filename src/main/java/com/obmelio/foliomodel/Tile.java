/*
 * Holds one tile of content: its index, content asset, placement rectangle and two thumbnail
 * assets, plus an overlay list that starts empty and is filled after construction.
 */
package com.obmelio.foliomodel;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Tile {
  public final int index;

  public final Asset content;
  public final Rect bounds;

  public final Asset browseThumbnail;
  public final Asset scrubberThumbnail;

  public final List<Overlay> overlays = new ArrayList<Overlay>();

  public Tile(int index, Asset content, Rect bounds, Asset browseThumbnail, Asset scrubberThumbnail)
  {
    this.index = index;
    this.content = content;
    this.bounds = bounds;
    this.browseThumbnail = browseThumbnail;
    this.scrubberThumbnail = scrubberThumbnail;
  }
}
