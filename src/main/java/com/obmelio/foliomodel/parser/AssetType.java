/*
 * Lists the asset kinds with their text names; fromString maps a name back to its kind and throws
 * IllegalArgumentException for unknown ones.
 */
package com.obmelio.foliomodel.parser;

enum AssetType
{
  RASTER("raster"),
  PDF("pdf"),
  HTML("web");

  private String _name;

  private AssetType(String typeName)
  {
    _name = typeName;
  }

  @Override
  public String toString()
  {
    return _name;
  }
  
  static AssetType fromString(String assetTypeName)
  {
    // Matching ignores case, so "WEB" returns HTML; a null name throws NullPointerException.
    for (AssetType type : values()) {
      if (assetTypeName.equalsIgnoreCase(type.toString()))
        return type;
    }
    throw new IllegalArgumentException("Unknown asset type");
  }
}
