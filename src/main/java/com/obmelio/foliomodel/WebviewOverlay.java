package com.obmelio.foliomodel;

import android.net.Uri;

/**
 * Settings for an overlay showing web content from uri. Unassigned fields keep these defaults:
 * opaque background, native size, interaction enabled, no autostart, and content not trusted.
 */
public class WebviewOverlay extends Overlay
{
  /** The URI of the web application */
  public Uri           uri;

  /** If true, webview always shows blank space at the bottom as a touch area */
  public boolean       hasSoftBottom                     = false;

  /** If true, trigger event automatically starts after delay, if false, user interaction required (default) */
  public boolean       autoStart                         = false;

  /** The delay in seconds before auto start, if enabled */
  public int           autoStartDelay                    = 0;

  /** If true, webview content background is shown as transparent, otherwise default background color */
  public boolean       useTransparentBackground          = false;

  /** If true, webview content can be interacted with, if false, tap events will be ignored */
  public boolean       userInteractionEnabled            = true;

  /** If true, webview scales to fit content provided, otherwise display content at native size */
  public boolean       scaleContentToFit                 = false;

  /** Whether to trust the contents of the html web view for native querying capabilities */
  public boolean isTrustedContent = false;

  /**
   * uri stays null until it is assigned after construction.
   */
  public WebviewOverlay(String id)
  {
    super(id);
  }
}
