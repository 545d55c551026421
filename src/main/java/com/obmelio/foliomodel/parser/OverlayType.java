package com.obmelio.foliomodel.parser;

/**
 * Type of overlay
 */
public enum OverlayType
{
  AD("ad"),
  APPLICATION("application"),
  AUDIO("audio"),
  BUTTON("button"),
  CONTAINER("container"),
  HYPERLINK("hyperlink"),
  IMAGE("image"),
  IMAGE_PAN("imagepan"),
  /**
   * The text for IMAGE_SEQUENCE is "360", not the constant's name, so parsed input must use that
   * value.
   */
  IMAGE_SEQUENCE("360"),
  PANORAMA("panorama"),
  /**
   * This name contains a space and must match exactly.
   */
  SCROLLABLE_FRAME("scrollable frame"),
  SLIDESHOW("slideshow"),
  VIDEO("video"),
  WEBVIEW("webview");

  private String _name;

  private OverlayType(String name)
  {
    _name = name;
  }

  @Override
  public String toString()
  {
    return _name;
  }
  
  /**
   * Converts the enum name into the enum value
   * @param str The name of the enum value
   * @return the enum with the given name
   */
  public static OverlayType fromString(String str)
  {
    // Matching is exact and case-sensitive. Null or unknown names throw IllegalArgumentException.
    if (str != null) {
      for (OverlayType type : values()) {
        if (str.equals(type.toString()))
          return type;
      }
    }
    throw new IllegalArgumentException("Unknown overlay type");
  }
}
