/*
 * Immutable dotted version number, ordered part by part with missing trailing parts counted as
 * zero, so 1.2 equals 1.2.0 and sorts below 1.10.
 */
package com.obmelio.utils;

import java.util.Arrays;

/** A dotted version number such as 32.5.6; missing parts count as 0 when compared. */
public class Version implements Comparable<Version>
{
    private final int[] _parts;

    public Version(int... parts)
    {
        // Cloned so that later changes to the caller's array cannot alter this version.
        _parts = parts.clone();
    }

    /** Parses "1.2.3"; a part that is not a number throws NumberFormatException. */
    public static Version fromString(String version)
    {
        // split drops trailing empty pieces, so "1.2." parses as 1.2, while "" and "1..2" fail in
        // parseInt.
        final String[] pieces = version.trim().split("\\.");
        final int[] parts = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++)
        {
            parts[i] = Integer.parseInt(pieces[i]);
        }
        return new Version(parts);
    }

    @Override
    public int compareTo(Version other)
    {
        for (int i = 0; i < Math.max(_parts.length, other._parts.length); i++)
        {
            final int mine = i < _parts.length ? _parts[i] : 0;
            final int theirs = i < other._parts.length ? other._parts[i] : 0;
            if (mine != theirs)
            {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode()
    {
        int end = _parts.length;
        // Trailing zeros are dropped before hashing, so versions that compare equal, such as 2.0
        // and 2, also hash alike.
        while (end > 0 && _parts[end - 1] == 0)
        {
            end--;
        }
        return Arrays.hashCode(Arrays.copyOf(_parts, end));
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        for (int part : _parts)
        {
            sb.append(sb.length() == 0 ? "" : ".").append(part);
        }
        return sb.toString();
    }
}
