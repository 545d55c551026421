/*
 * Clamps scrolling to the range its child allows, and registers with the shared gesture listener
 * while attached so that routed scrolls and flings reach it. A scroll moves as far as the range
 * allows and hands back the rest. A fling is either taken whole and run by an OverScroller through
 * computeScroll, or passed on untouched. A down stops any running fling.
 */
package com.obmelio.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.obmelio.MainApplication;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.utils.factories.ScrollerFactory;

import javax.inject.Inject;

/**
 * Scrolls its one child in both directions. It takes scrolls and flings from the central gesture
 * detector as far as its child reaches and leaves the rest to the views behind it.
 */
public class ScrollView2D extends FrameLayout implements OnGestureListener
{
    @Inject ScrollerFactory _scrollerFactory;
    @Inject FolioViewGestureListener _gestureListener;

    private final OverScroller _scroller;

    public ScrollView2D(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Created after injection, because the factory is an injected field.
        _scroller = _scrollerFactory.createOverScroller(context);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
    {
        // The child is measured without limits in both directions, so it keeps its full size and
        // the difference from this view becomes the scroll range.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
    {
        // Margins are ignored, so every child goes through the unlimited measure.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private int getMaxScrollX()
    {
        // Example: a child 1500 px wide in a view 1000 px wide gives 500; a smaller child gives 0,
        // so it cannot scroll.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int getMaxScrollY()
    {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // Every scroll, fling steps included, passes through this clamp.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    public void computeScroll()
    {
        if (_scroller.computeScrollOffset())
        {
            scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
            // Asks for the next frame while the fling runs; nothing is scheduled once the scroller
            // is done.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view gets no gestures.
        _gestureListener.addListener(this, this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        _gestureListener.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        _scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }

    @Override
    public Vector2D allowScroll(Vector2D delta)
    {
        final int oldX = getScrollX();
        final int oldY = getScrollY();
        scrollTo(oldX + delta.x, oldY + delta.y);
        // Returns what the clamp refused. Example: at x=480 of 500, a delta of 50 moves 20 and
        // returns 30 to the views behind.
        return new Vector2D(delta.x - (getScrollX() - oldX), delta.y - (getScrollY() - oldY));
    }

    /** Takes the whole fling when it can still scroll along the fling's stronger axis. */
    @Override
    public Vector2D allowFling(Vector2D velocity)
    {
        // Ties go to vertical. The fling runs along one axis only, and the other velocity is
        // dropped.
        final boolean horizontal = Math.abs(velocity.x) > Math.abs(velocity.y);
        final int v = horizontal ? velocity.x : velocity.y;
        final int position = horizontal ? getScrollX() : getScrollY();
        final int max = horizontal ? getMaxScrollX() : getMaxScrollY();
        // Example: a vertical v of -800 at y=0 cannot scroll further up, so the velocity goes back
        // untouched for an outer view.
        if ((v > 0 && position < max) || (v < 0 && position > 0))
        {
            _scroller.fling(getScrollX(), getScrollY(), horizontal ? v : 0, horizontal ? 0 : v, 0, getMaxScrollX(), 0, getMaxScrollY());
            postInvalidateOnAnimation();
            return new Vector2D(0, 0);
        }
        return velocity;
    }

    @Override
    public void onUp()
    {
    }
}
