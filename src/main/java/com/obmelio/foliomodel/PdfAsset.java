/*
 * Overlay PDFs always get page 0; paginated page PDFs get successive indexes from
 * FolioXmlReader.toAsset.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/** One page of a PDF document; pageIndex counts from 0. */
public class PdfAsset extends Asset
{
  public final int pageIndex;

  public PdfAsset(Uri uri, Dimension size, int pageIndex)
  {
    super(uri, size);
    this.pageIndex = pageIndex;
  }
}
