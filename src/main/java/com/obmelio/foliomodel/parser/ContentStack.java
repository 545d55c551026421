/*
 * Parsed description of one content stack, extending the folio descriptor with identity, layout
 * and display options, article metadata, and overlays and asset triples for each orientation.
 * Every field is public and mutable so a parser can fill it step by step. Metadata strings start
 * empty and collections start allocated, so readers need no null checks for them. The four
 * orientation lists at the end have no initializer and stay null until assigned.
 */
package com.obmelio.foliomodel.parser;

import android.net.Uri;

import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.SupportedOrientations;
import com.obmelio.model.vo.FolioDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

class ContentStack extends FolioDescriptor
{
  /**
   * Fixed serial version for Java serialization of this descriptor subclass.
   */
  private static final long serialVersionUID = 1L;

  public String                        contentId;

  public String                        subFolio;

  public Date                          lastUpdated;
  
  /**
   * Defaults to no orientation using smooth scrolling.
   */
  public SupportedOrientations         smoothScrolling               = SupportedOrientations.NONE;
  /**
   * Articles lay out vertically unless the parsed data sets otherwise.
   */
  public LayoutType                    layout                        = LayoutType.VERTICAL;
  public Uri                           toc;
  
  /** If true, article overlays will always be displayed. */
  public boolean                       alwaysDisplayOverlays         = true;
  
  /** If true, indicates that the articles within this stack can be pinch zoomed. */
  public boolean                       enableZooming                 = false;

  public String                        title                         = "";
  public String                        description                   = "";
  public String                        author                        = "";
  public String                        kicker                        = "";
  public ArrayList<String>             tags                          = new ArrayList<String>();
  public ArrayList<String>             intents                       = new ArrayList<String>();
  public boolean                       hasPhoto                      = false;
  public boolean                       hasVideo                      = false;
  public boolean                       hasAudio                      = false;
  public boolean                       hasSlideshow                  = false;
  public boolean                       isAdvertisement               = false;
  public boolean                       hideFromToc                   = false;
  public HashMap<String, String>       otherMetadata                 = new HashMap<String, String>();
  public String                        section                       = "";

  public boolean isTrustedContent = false;

  public List<Overlay> portraitOverlays;
  public List<Overlay> landscapeOverlays;
  /**
   * Each entry groups the content, scrubber and thumbnail renditions.
   */
  public List<ContentStackAsset> portraitAssets;
  public List<ContentStackAsset> landscapeAssets;

}
