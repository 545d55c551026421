/*
 * Sets out how a view takes part in routed gestures. A down starts a gesture; scrolls and flings
 * arrive as vectors that the view returns minus what it used; onUp ends the gesture.
 * SimpleOnGestureListener handles nothing: it reports downs and taps as unhandled and passes every
 * vector on unchanged.
 */
package com.obmelio.folioview.gesture;

import android.view.MotionEvent;

/**
 * Receives the gestures that the central detector routes to a view. Scrolls and flings are offered
 * from the innermost view under the pointer outwards: each consumes what it handles and returns the
 * rest for the views behind it.
 */
public interface OnGestureListener
{
    /** A scroll distance or fling velocity, in content scroll direction (positive x moves the content left). */
    class Vector2D
    {
        /**
         * Whole pixels for scrolls and pixels per second for flings, cut from the detector's
         * floats.
         */
        public final int x;
        public final int y;

        public Vector2D(int x, int y)
        {
            this.x = x;
            this.y = y;
        }
    }

    boolean onDown(MotionEvent e);

    boolean onSingleTapConfirmed(MotionEvent e);

    /**
     * Returns the part of delta left for the views behind this one, or (0,0) when all of it was
     * used.
     */
    Vector2D allowScroll(Vector2D delta);

    Vector2D allowFling(Vector2D velocity);

    /** The pointer went up or the gesture was cancelled. */
    void onUp();

    class SimpleOnGestureListener implements OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return false;
        }

        @Override
        public Vector2D allowScroll(Vector2D delta)
        {
            return delta;
        }

        @Override
        public Vector2D allowFling(Vector2D velocity)
        {
            return velocity;
        }

        @Override
        public void onUp()
        {
        }
    }
}
