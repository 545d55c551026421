/*
 * An immutable link request: FolioXmlReader builds one from a button's uri attribute, and
 * OpenLinkActionTask honours its confirmation and openInApplication flags when running it.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/** Opens uri: navto:/goto: inside the folio, http(s) in the in-app browser or another app. */
public class OpenLinkAction
{
  public final Uri uri;
  public final boolean requestNavigationConfirmation;
  public final boolean openInApplication;

  public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication)
  {
    this.uri = uri;
    this.requestNavigationConfirmation = requestNavigationConfirmation;
    this.openInApplication = openInApplication;
  }
}
