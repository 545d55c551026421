/*
 * Groups the content, scrubber and thumbnail renditions of one asset.
 */
package com.obmelio.foliomodel.parser;

class ContentStackAsset
{
  public AssetRendition content;
  public AssetRendition scrubber;
  public AssetRendition thumbnail;
}
