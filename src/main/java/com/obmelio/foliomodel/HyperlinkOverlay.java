/*
 * Holds a link area's target and flags; FolioXmlReader fills these fields from the overlay
 * element's attributes of the same names when present, resolving Uris against the article folder.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/** A link area; OverlayFactory shows it as a button that opens uri. */
public class HyperlinkOverlay extends Overlay
{
  public Uri uri;
  public boolean requestNavigationConfirmation = false;
  public boolean openInApplication = false;
  public Uri upStateAssetUri;
  public Uri downStateAssetUri;

  public HyperlinkOverlay(String id)
  {
    super(id);
  }
}
