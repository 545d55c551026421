/*
 * Passes touches to an Android GestureDetector whose callbacks go to the shared
 * FolioViewGestureListener, and separately records whether a pointer is down. The drawer layout
 * calls trackPointer for every touch it dispatches. onTouchEvent receives only the touches that
 * reach it; it also tracks the pointer, feeds the detector, and lets the listener end the gesture
 * on up or cancel.
 */
package com.obmelio.folioview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio view's one gesture detector. Touches that no view consumed, and those that web content
 * hands back, come here and are routed by FolioViewGestureListener.
 */
@Singleton
public class FolioViewGestureDetector
{
    private final FolioViewGestureListener _listener;
    private final GestureDetector _detector;
    private boolean _pointerDown = false;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener)
    {
        _listener = listener;
        // A main-looper handler, so the detector's tap and long-press timers run on the UI thread.
        _detector = new GestureDetector(context, listener, new Handler(Looper.getMainLooper()));
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        trackPointer(event);
        _detector.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // The detector has no up callback after a scroll, so the listener is told here to
            // finish the gesture and drop its targets.
            _listener.onUp();
        }
        // Always true, whatever the detector made of the event.
        return true;
    }

    /** Follows every touch of the folio view, handled here or not, to know whether a pointer is down. */
    public void trackPointer(MotionEvent event)
    {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            _pointerDown = true;
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            _pointerDown = false;
        }
    }

    /** Whether the pointer of the present touch is still down, so that the viewer can take it over. */
    public boolean isDpsHandlingPointer()
    {
        return _pointerDown;
    }
}
