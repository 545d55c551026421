/*
 * When inflated, finds the left-gravity child and hides it, then opens it over the content through
 * openDrawer or through a drag that begins within 20 dp of the left edge. onInterceptTouchEvent
 * decides on each down whether this layout takes the gesture; onTouchEvent then follows the drag
 * and settles the drawer open or closed on release. Every state change goes to the listener.
 */
package com.obmelio.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.folioview.gesture.FolioViewGestureDetector;

/**
 * The folio view's root: its content, and a drawer (the child with a start or left gravity) that
 * opens over it from the left edge, by a call or by a drag from the edge. A touch beside the open
 * drawer closes it.
 */
public class FolioDrawerLayout extends FrameLayout
{
    /**
     * States reported to DpsDrawerListener. Settling does not last, because showDrawer returns
     * straight to idle.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final int EDGE_SIZE_DP = 20;

    public interface DpsDrawerListener
    {
        void onDrawerStateChanged(int newState);

        void onDrawerOpening(int newState);
    }

    private DpsDrawerListener _listener = null;
    private FolioViewGestureDetector _gestureDetector = null;
    /**
     * The last child whose absolute horizontal gravity is left; while null, the layout acts as a
     * plain frame.
     */
    private View _drawer = null;
    private boolean _open = false;
    private int _state = STATE_IDLE;
    /**
     * Set on a down that this layout takes and cleared on up or cancel; it decides both the
     * interception and whether onTouchEvent acts.
     */
    private boolean _capturing = false;

    public FolioDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            final int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            // Start and end gravity are resolved against the layout direction first, so a start
            // child in a right-to-left layout is not picked.
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
            {
                _drawer = child;
                _drawer.setVisibility(GONE);
            }
        }
    }

    public void setDrawerListener(DpsDrawerListener listener)
    {
        _listener = listener;
    }

    /** The detector that is told of every touch, so that it knows whether a pointer is down. */
    public void setGestureDetector(FolioViewGestureDetector gestureDetector)
    {
        _gestureDetector = gestureDetector;
    }

    public boolean isDrawerOpen(int gravity)
    {
        return _open;
    }

    public boolean isDrawerVisible(int gravity)
    {
        return _drawer != null && _drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity)
    {
        if (_drawer != null && !_open)
        {
            setState(STATE_SETTLING);
            if (_listener != null)
            {
                // Only openDrawer fires onDrawerOpening; edge drags do not.
                _listener.onDrawerOpening(STATE_SETTLING);
            }
            showDrawer(true);
        }
    }

    public void closeDrawer(int gravity)
    {
        closeDrawers();
    }

    public void closeDrawers()
    {
        // Also closes a drawer that is visible during a drag but not yet open.
        if (_drawer != null && (_open || isDrawerVisible(Gravity.LEFT)))
        {
            setState(STATE_SETTLING);
            showDrawer(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (_gestureDetector != null)
        {
            // Sees every touch, including the ones a child consumes, before normal dispatch.
            _gestureDetector.trackPointer(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (_drawer != null && event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // Reset on every down so that an earlier gesture never carries over.
            _capturing = false;
            // Example: with a drawer 300 px wide open, a down at x=400 closes it and swallows the
            // rest of that touch, so the content gets no tap.
            if (_open && event.getX() > _drawer.getRight())
            {
                closeDrawers();
                _capturing = true;
            }
            else if (!_open && event.getX() < EDGE_SIZE_DP * getResources().getDisplayMetrics().density)
            {
                setState(STATE_DRAGGING);
                _drawer.setVisibility(VISIBLE);
                _drawer.bringToFront();
                _drawer.setTranslationX(event.getX() - _drawer.getLayoutParams().width);
                _capturing = true;
            }
        }
        return _capturing;
    }

    /** Only the touches that began the drag or closed the drawer are handled here. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!_capturing)
        {
            return false;
        }
        final int action = event.getActionMasked();
        if (_state == STATE_DRAGGING)
        {
            // The measured width once the drawer is laid out, otherwise the layout width.
            final int width = _drawer.getWidth() > 0 ? _drawer.getWidth() : _drawer.getLayoutParams().width;
            if (action == MotionEvent.ACTION_MOVE)
            {
                // Clamped at 0 so the drawer never moves past its open position; with width 300
                // and the finger at 120 the translation is -180.
                _drawer.setTranslationX(Math.min(0, event.getX() - width));
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                setState(STATE_SETTLING);
                // Opens when released past half the width: with 300 px, a release at 151 opens the
                // drawer and one at 150 closes it.
                showDrawer(event.getX() > width / 2);
            }
        }
        // Also runs for a closing touch, which is swallowed whole without moving anything.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            _capturing = false;
        }
        return true;
    }

    private void showDrawer(boolean open)
    {
        _open = open;
        // The translation is reset, so a half-dragged drawer jumps to its place without animation.
        _drawer.setTranslationX(0);
        _drawer.setVisibility(open ? VISIBLE : GONE);
        if (open)
        {
            _drawer.bringToFront();
        }
        setState(STATE_IDLE);
    }

    private void setState(int state)
    {
        // Repeats of the same state are not reported.
        if (_state != state)
        {
            _state = state;
            if (_listener != null)
            {
                _listener.onDrawerStateChanged(state);
            }
        }
    }
}
