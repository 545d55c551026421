/*
 * Lets a content view forward every lifecycle call except onExitFar to the delegate from
 * getLifecycleDelegate, so implementers write only the calls that do more than record state.
 */
package com.obmelio.content.delegates;

import android.view.View;

import com.obmelio.folioview.controller.WindowLocation;

/** Content that is a view and passes its lifecycle calls to its delegate; it overrides the calls that do more. */
public interface IDelegatingContent extends IContentLifecycle
{
    /**
     * Must return the same delegate on every call, because state recorded through one default
     * method is read back through another.
     */
    ContentLifecycleDelegate getLifecycleDelegate();

    /**
     * The cast assumes the implementer is a View; any other class throws ClassCastException here.
     */
    @Override default View getView() { return (View) this; }
    @Override default LifecycleState getLifecycleState() { return getLifecycleDelegate().getLifecycleState(); }
    @Override default void onFar(int distance, WindowLocation where) { getLifecycleDelegate().onFar(distance, where); }
    @Override default void onNear(int distance, WindowLocation where) { getLifecycleDelegate().onNear(distance, where); }
    @Override default void onInView() { getLifecycleDelegate().onInView(); }
    @Override default void onFocus() { getLifecycleDelegate().onFocus(); }
    /**
     * onExitFar has no default, so every implementer writes its own; the ones shown call the
     * delegate's onExitFar first.
     */
    @Override default void onUnfocus() { getLifecycleDelegate().onUnfocus(); }
}
