/*
 * Records where one piece of content sits among the lifecycle windows. Each onFar, onNear,
 * onInView or onExitFar call stores a state and a distance together. getLoadPriority turns that
 * pair and the fixed content type into a LoadPriority. The view is looked up through the wrapped
 * content rather than held here, and focus is a separate flag that the window calls never touch.
 */
package com.obmelio.content.delegates;

import android.view.View;

import com.obmelio.content.LoadPriority;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.signal.SignalFactory;

import java.util.HashSet;
import java.util.Set;

/** Keeps the lifecycle state of one content for the view that forwards its IContentLifecycle calls here. */
public class ContentLifecycleDelegate implements IContentLifecycle
{
    protected final IContentLifecycle _content;
    protected final LoadPriority.ContentType _contentType;
    protected LifecycleState _state = LifecycleState.UNLOADED;
    /**
     * Integer.MAX_VALUE stands for no distance; it is the value whenever the state is UNLOADED,
     * both at construction and after onExitFar.
     */
    protected int _distance = Integer.MAX_VALUE;
    protected boolean _isFocused = false;
    protected final Set<Object> _visibilityBlockers = new HashSet<Object>();

    public ContentLifecycleDelegate(IContentLifecycle content, LoadPriority.ContentType contentType, SignalFactory signalFactory)
    {
        _content = content;
        _contentType = contentType;
    }

    /** The priority of a load for this content in its present window. */
    public LoadPriority getLoadPriority()
    {
        // A new object is built on each call from the current state and distance, so a priority
        // taken earlier does not follow later window moves.
        return new LoadPriority(_contentType, _state, _distance);
    }

    @Override
    public View getView()
    {
        return _content.getView();
    }

    @Override
    public LifecycleState getLifecycleState()
    {
        return _state;
    }

    @Override
    public void onFar(int distance, WindowLocation where)
    {
        setState(LifecycleState.FAR, distance);
    }

    @Override
    public void onNear(int distance, WindowLocation where)
    {
        setState(LifecycleState.NEAR, distance);
    }

    @Override
    public void onInView()
    {
        setState(LifecycleState.IN_VIEW, 0);
    }

    @Override
    public void onExitFar()
    {
        setState(LifecycleState.UNLOADED, Integer.MAX_VALUE);
    }

    @Override
    public void onFocus()
    {
        _isFocused = true;
    }

    @Override
    public void onUnfocus()
    {
        _isFocused = false;
    }

    /** A blocker (a covering view, a dialog) keeps the content from counting as visible. */
    public boolean removeVisibilityBlocker(Object blocker)
    {
        return _visibilityBlockers.remove(blocker);
    }

    /**
     * This is the only place state and distance are written, which keeps them paired: 0 with
     * IN_VIEW, MAX_VALUE with UNLOADED, and the caller's distance otherwise.
     */
    private void setState(LifecycleState state, int distance)
    {
        _distance = distance;
        _state = state;
    }
}
