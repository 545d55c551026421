/*
 * Holds a button's normal and down artwork per orientation; what a click does lives in the
 * inherited bindings list.
 */
package com.obmelio.foliomodel;

/** A tappable area, drawn with its normal and down state assets when it has them. */
public class ButtonOverlay extends BindableOverlay
{
  public Asset portraitNormalAsset;
  public Asset landscapeNormalAsset;
  public Asset portraitDownAsset;
  public Asset landscapeDownAsset;

  public ButtonOverlay(String id)
  {
    super(id);
  }
}
