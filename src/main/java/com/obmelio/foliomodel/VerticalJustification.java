package com.obmelio.foliomodel;

public enum VerticalJustification
{
  TOP("top"),
  BOTTOM("bottom"),
  CENTER("center");

  private String _name;

  private VerticalJustification(String name)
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
  public static VerticalJustification fromString(CharSequence str)
  {
    if (str != null) {
      for (VerticalJustification type : values()) {
        // contentEquals accepts any CharSequence, so a String or a builder both match. The
        // comparison is case-sensitive.
        if (type.toString().contentEquals(str))
          return type;
      }
    }
    // Null input also ends here, so null never maps to a default justification.
    throw new IllegalArgumentException("Unknown justification value");
  }
}
