package com.obmelio.foliomodel.parser;

import com.obmelio.foliomodel.BindableOverlay;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.OverlayEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * A bindable overlay that holds child overlays for each orientation, together with named states
 * and events.
 */
class ContainerOverlay extends BindableOverlay
{
  static enum LayoutPolicy
  {
    NONE("none"), 
    SNAP("snap"); 
    
    private String _name;
    
    private LayoutPolicy(String name)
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
    public static LayoutPolicy fromString(CharSequence str)
    {
      // Null, an unlisted name and a differently cased name all throw. There is no fallback to
      // NONE here.
      if (str != null) {
        for (LayoutPolicy type : values()) {
          if (type.toString().contentEquals(str))
            return type;
        }
      }
      throw new IllegalArgumentException("Unknown container overlay layout type");
    }
    
  }
  
  /**
   * NONE is kept whenever no layout policy is assigned.
   */
  public LayoutPolicy layoutPolicy = LayoutPolicy.NONE;
  
  /** If true a scrollbar indicator is shown */
  public boolean showScrollIndicators = true;
  
  /** If true, hiddenUntilTriggered property, indicates container is hidden until hidden trigger event is fired.  */
  public boolean                       hiddenUntilTriggered          = false;

  /** If true indicates that scrolling from the last page will result in a jump to the first page */
  public boolean                       circularViewEnabled           = false;

  /** The duration in ms of the state transition */
  public int                           stateTransitionDuration       = 500;

  /** The overlays that belong in the container in portrait orientation */
  public final List<Overlay>                 portraitChildren       = new ArrayList<Overlay>();

  /** The overlays that belong in the container in landscape orientation */
  public final List<Overlay>                 landscapeChildren      = new ArrayList<Overlay>();

  /**
   * A LinkedHashMap keeps insertion order, so iterating the states follows the order in which they
   * were added. Each state key maps to a set of strings.
   */
  public final LinkedHashMap<String, Set<String>> overlayStates =  new LinkedHashMap<String, Set<String>>();

  public final List<OverlayEvent>       overlayEvents             = new ArrayList<OverlayEvent>();
  
  /**
   * Null until assigned.
   */
  public String defaultState;
  
  public ContainerOverlay(String id)
  {
    super(id);
  }
}
