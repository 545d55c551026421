/*
 * Immutable sort key for the render queue, where a smaller value is taken first.
 */
package com.obmelio.content;

import com.obmelio.content.delegates.IContentLifecycle.LifecycleState;

/** Orders loads: content in view first, then by distance from the view, then by content type. */
public class LoadPriority implements Comparable<LoadPriority>
{
    public enum ContentType
    {
        PAGE, OVERLAY, OVERLAY_VIEWPORT, OVERLAY_BACKGROUND
    }

    public final ContentType contentType;
    public final LifecycleState state;
    public final int distance;

    public LoadPriority(ContentType contentType, LifecycleState state, int distance)
    {
        this.contentType = contentType;
        this.state = state;
        this.distance = distance;
    }

    @Override
    public int compareTo(LoadPriority other)
    {
        if (state != other.state)
        {
            // Reversed, so the state with the higher ordinal in LifecycleState compares smaller
            // and renders first.
            return other.state.ordinal() - state.ordinal();
        }
        if (distance != other.distance)
        {
            // Example: distances 1 and 3 give -1, so the nearer item renders first. Comparing
            // instead of subtracting avoids overflow.
            return distance < other.distance ? -1 : 1;
        }
        // Ordinals follow declaration order, so PAGE comes before OVERLAY, OVERLAY_VIEWPORT and
        // OVERLAY_BACKGROUND.
        return contentType.ordinal() - other.contentType.ordinal();
    }
}
