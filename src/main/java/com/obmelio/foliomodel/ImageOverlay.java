/*
 * Holds an image per orientation; FolioXmlReader fills the PdfThumbnail fields from assets tagged
 * thumbnail, the others from untagged assets.
 */
package com.obmelio.foliomodel;

/** A still image, optionally shown first as a low resolution thumbnail. */
public class ImageOverlay extends Overlay
{
  public Asset portraitAsset;
  public Asset landscapeAsset;
  public Asset portraitPdfThumbnail;
  public Asset landscapePdfThumbnail;

  public ImageOverlay(String id)
  {
    super(id);
  }
}
