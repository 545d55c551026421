/*
 * Pairs a content Uri with its Dimension; both references are set once in the constructor and
 * cannot be reassigned.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/**
 * A piece of page or overlay content: its source and its size in pixels. Used as is for web
 * content; RasterAsset and PdfAsset say how the other kinds are drawn.
 */
public class Asset
{
  public final Uri uri;
  public final Dimension size;

  public Asset(Uri uri, Dimension size)
  {
    this.uri = uri;
    this.size = size;
  }
}
