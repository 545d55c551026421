/*
 * readContainer turns each event into a binding on its source child that targets the container;
 * reading fails unless the source is bindable and the state exists.
 */
package com.obmelio.foliomodel;

/** In a container: an event of the child sourceId switches the container to targetState. */
public class OverlayEvent
{
  public final String sourceId;
  public final OnEventOverlayBinding.Type type;
  public final String targetState;

  public OverlayEvent(String sourceId, OnEventOverlayBinding.Type type, String targetState)
  {
    this.sourceId = sourceId;
    this.type = type;
    this.targetState = targetState;
  }
}
