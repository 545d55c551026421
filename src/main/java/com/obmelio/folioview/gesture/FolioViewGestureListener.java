/*
 * Dispatches the central detector's callbacks to the per-view listeners registered with
 * addListener. On a down it collects the registered views under the raw point that lie below the
 * root, sorts them deepest first, and keeps that list for the whole gesture. Scrolls and flings
 * pass a vector through each target in turn, each one returning what it did not use, and onUp
 * empties the list. Taps are looked up again, stop at the first target that handles them, and
 * otherwise go to the unhandled listener. setRoot must come first: without a root no view has a
 * depth, so no target is ever found.
 */
package com.obmelio.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Routes the central detector's gestures to the OnGestureListeners of the views under the pointer,
 * innermost first. A tap that none of them handles goes to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Weak keys, so a view dropped without removeListener is not kept alive by this map.
     */
    private final Map<View, OnGestureListener> _listeners = new WeakHashMap<View, OnGestureListener>();
    /**
     * The targets of the current gesture, fixed at the down and emptied on up.
     */
    private List<OnGestureListener> _targets = new ArrayList<OnGestureListener>();
    private View _root = null;
    private GestureDetector.OnDoubleTapListener _unhandledListener = null;

    @Inject
    public FolioViewGestureListener()
    {
    }

    public void setRoot(View root)
    {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        _unhandledListener = listener;
    }

    public void addListener(View view, OnGestureListener listener)
    {
        _listeners.put(view, listener);
    }

    public void removeListener(View view)
    {
        _listeners.remove(view);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Raw coordinates, because they are compared with each view's global visible rectangle.
        _targets = listenersUnder((int) e.getRawX(), (int) e.getRawY());
        for (OnGestureListener target : _targets)
        {
            // The targets' return values are ignored, and every target under the pointer gets the
            // down.
            target.onDown(e);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Distances are cut to whole pixels (12.7 becomes 12). A target that returns (0,0) leaves
        // nothing for the targets behind it, although each of them is still called.
        OnGestureListener.Vector2D delta = new OnGestureListener.Vector2D((int) distanceX, (int) distanceY);
        for (OnGestureListener target : _targets)
        {
            delta = target.allowScroll(delta);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The detector's velocity is negated to match Vector2D's direction: a finger flinging left
        // gives a negative velocityX, which becomes a positive x that moves the content left.
        OnGestureListener.Vector2D velocity = new OnGestureListener.Vector2D((int) -velocityX, (int) -velocityY);
        for (OnGestureListener target : _targets)
        {
            velocity = target.allowFling(velocity);
        }
        return true;
    }

    /** Called by the detector when the pointer goes up or the gesture is cancelled. */
    void onUp()
    {
        for (OnGestureListener target : _targets)
        {
            target.onUp();
        }
        // A new empty list, so a later scroll without a down reaches no target.
        _targets = new ArrayList<OnGestureListener>();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Targets are looked up again at the tap point instead of reading _targets, which onUp may
        // already have emptied.
        for (OnGestureListener target : listenersUnder((int) e.getRawX(), (int) e.getRawY()))
        {
            if (target.onSingleTapConfirmed(e))
            {
                return true;
            }
        }
        // When no target handles the tap and there is no unhandled listener, the tap is reported
        // unhandled.
        return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // Double taps skip the view listeners and go only to the unhandled listener.
        return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return _unhandledListener != null && _unhandledListener.onDoubleTapEvent(e);
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Single taps are acted on only in onSingleTapConfirmed, once no double tap can follow.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    /** The listeners of the shown views below the root that contain the point, deepest first. */
    private List<OnGestureListener> listenersUnder(int x, int y)
    {
        final List<View> views = new ArrayList<View>();
        final Rect rect = new Rect();
        for (View view : _listeners.keySet())
        {
            // An invisible view in a shown parent still takes gestures: a web overlay loads on a tap.
            final boolean shown = view.isShown() || (view.getVisibility() == View.INVISIBLE && view.getParent() instanceof View && ((View) view.getParent()).isShown());
            // A view counts only if it lies below the root, has a visible rectangle, and that
            // rectangle holds the point. Example: a scroll view inside a page that is a child of
            // the root, both under the point, gives depths 2 and 1.
            if (shown && depth(view) >= 0 && view.getGlobalVisibleRect(rect) && rect.contains(x, y))
            {
                views.add(view);
            }
        }
        // Inner views sort before outer ones, which is the order scrolls are offered in; views of
        // equal depth keep the map's unspecified order, since the sort is stable.
        Collections.sort(views, new Comparator<View>()
        {
            @Override
            public int compare(View a, View b)
            {
                return depth(b) - depth(a);
            }
        });
        final List<OnGestureListener> result = new ArrayList<OnGestureListener>();
        for (View view : views)
        {
            result.add(_listeners.get(view));
        }
        return result;
    }

    /** The number of parents between the view and the root, or -1 outside the root. */
    private int depth(View view)
    {
        // Counts steps up the parent chain, the view itself being 0 and a direct child of the root
        // being 1; a parent that is not a View ends the walk with -1.
        int depth = 0;
        for (Object v = view; v != null; v = ((v instanceof View) ? ((View) v).getParent() : null), depth++)
        {
            if (v == _root)
            {
                return depth;
            }
        }
        return -1;
    }
}
