/*
 * Holds an audio overlay's source and auto-start settings, filled by attribute name in
 * FolioXmlReader.setFields, plus optional play and pause artwork.
 */
package com.obmelio.foliomodel;

import android.net.Uri;

/** Plays the sound at uri; drawn with its play and pause assets when it has them. */
public class AudioOverlay extends Overlay
{
  public Uri uri;
  public boolean autoStart = false;
  public int autoStartDelay = 0;
  public Asset playAsset;
  public Asset pauseAsset;

  public AudioOverlay(String id)
  {
    super(id);
  }
}
