/*
 * Holds one overlay asset's id, orientation, source, tag and size; type defaults to RASTER.
 */
package com.obmelio.foliomodel.parser;

import com.obmelio.foliomodel.Dimension;

class OverlayAsset
{
  public String id;
  public boolean isLandscape;
  public String source;
  public AssetType type = AssetType.RASTER;
  public String tag;
  public Dimension size;
}
