/*
 * Describes an overlay showing one state at a time. FolioXmlReader never fills it from attributes
 * directly. Instead readSlideshow and readContainer copy values from their intermediate objects
 * and build the states and the always-shown child lists.
 */
package com.obmelio.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay that shows one of its states at a time (a container or a slideshow). Children in
 * portraitOverlays/landscapeOverlays show in every state; a state's own children only in it.
 * Times are in seconds except stateTransitionDuration (ms).
 */
public class MultiStateOverlay extends BindableOverlay
{
  /**
   * A state, found by id, with the children shown only while it is active.
   */
  public static class State
  {
    public final String id;
    public final List<Overlay> portraitOverlays = new ArrayList<Overlay>();
    public final List<Overlay> landscapeOverlays = new ArrayList<Overlay>();

    public State(String id)
    {
      this.id = id;
    }
  }

  public final List<State> states = new ArrayList<State>();
  public final List<Overlay> portraitOverlays = new ArrayList<Overlay>();
  public final List<Overlay> landscapeOverlays = new ArrayList<Overlay>();
  /** Null: nothing shows until a state is chosen. */
  public String defaultState;
  public boolean hiddenUntilTriggered = false;
  /**
   * Both FolioXmlReader builders overwrite this. Containers copy their own value; slideshows use
   * crossFadeImageDelay × 1000 rounded when cross-fading (0.75 gives 750) and 0 otherwise.
   */
  public int stateTransitionDuration = 500;
  public boolean crossFade = false;
  public boolean circular = false;
  public boolean autoStart = false;
  public float autoStartDelay = 0f;
  public float autoTransitionDuration = 2.0f;
  /** -1 loops forever. */
  public int loopCount = -1;
  public boolean reverseOrder = false;
  public boolean autoPlayStopAtLast = false;
  public boolean swipeEnabled = false;
  public boolean tapEnabled = false;
  public boolean swipeStop = false;

  public MultiStateOverlay(String id)
  {
    super(id);
  }
}
