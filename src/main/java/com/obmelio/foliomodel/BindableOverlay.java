/*
 * Gives an overlay a list of event bindings, which OverlayBindingActionService filters by event
 * type and runs in list order.
 */
package com.obmelio.foliomodel;

import java.util.ArrayList;
import java.util.List;

/** An overlay whose events trigger actions. */
public class BindableOverlay extends Overlay
{
  public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();

  public BindableOverlay(String id)
  {
    super(id);
  }
}
