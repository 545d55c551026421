/*
 * Maps a purchase-type name from a page to an enum constant, falling back to UNKNOWN.
 */
package com.obmelio.analytics;

/** The entitlement category of a purchase, as a page names it. */
public enum PurchaseType
{
    SINGLE, SUBSCRIPTION, FREE, UNKNOWN;

    /** Matches the name case-insensitively; an unknown or empty name is UNKNOWN. */
    public static PurchaseType fromString(String name)
    {
        for (PurchaseType type : values())
        {
            // equalsIgnoreCase returns false for null, so a null name also ends at UNKNOWN;
            // "single" matches SINGLE.
            if (type.name().equalsIgnoreCase(name))
            {
                return type;
            }
        }
        return UNKNOWN;
    }
}
