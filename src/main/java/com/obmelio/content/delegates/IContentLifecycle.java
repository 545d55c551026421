/*
 * Defines the calls a window controller makes as content moves between windows, with
 * getLifecycleState reporting the window it was last placed in.
 */
package com.obmelio.content.delegates;

import android.view.View;

import com.obmelio.folioview.controller.WindowLocation;

/**
 * Content that loads and releases itself as it moves through the lifecycle windows around the
 * focus: far (kept if loaded), near (loaded), in view (loaded and shown), and unloaded after
 * leaving the far window.
 */
public interface IContentLifecycle
{
    enum LifecycleState
    {
        /**
         * Listed from furthest to closest.
         */
        UNLOADED, FAR, NEAR, IN_VIEW
    }

    View getView();

    LifecycleState getLifecycleState();

    void onFar(int distance, WindowLocation where);

    void onNear(int distance, WindowLocation where);

    void onInView();

    /**
     * Takes no distance, unlike onFar and onNear, because the content has left every window.
     */
    void onExitFar();

    void onFocus();

    void onUnfocus();
}
