/*
 * Marks an Asset as a bitmap; it adds no fields.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/** A bitmap image (PNG, JPEG). */
public class RasterAsset extends Asset
{
  public RasterAsset(Uri uri, Dimension size)
  {
    super(uri, size);
  }
}
