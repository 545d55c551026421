/*
 * Ties an event type to a link action, a state switch of targetOverlayId, or both; either part may
 * be null, and OverlayBindingActionService then adds no task for it.
 */
package com.obmelio.foliomodel;

/**
 * What happens on an event of an overlay: open a link (action) and/or switch the multi-state
 * overlay targetOverlayId to targetState, stopping its auto-play when stopAutoPlay is set.
 */
public class OnEventOverlayBinding
{
  public enum Type
  {
    CLICK
  }

  public final Type type;
  public OpenLinkAction action;
  public String targetOverlayId;
  public String targetState;
  public boolean stopAutoPlay;

  public OnEventOverlayBinding(Type type)
  {
    this.type = type;
  }
}
