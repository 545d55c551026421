/*
 * Describes one asset rendition: type, source URI, size, and two flags defaulting to false.
 */
package com.obmelio.foliomodel.parser;

import android.net.Uri;

import com.obmelio.foliomodel.Dimension;

class AssetRendition
{
  public AssetType type; 
  public Uri source;
  public Dimension size; 
  public boolean includesOverlays = false;
  public boolean paginated = false;
}
