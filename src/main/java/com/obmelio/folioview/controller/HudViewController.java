/*
 * Shows and hides the action bar together with the window's fullscreen flag, and hides them again
 * on a UI-thread timer. showHud leaves fullscreen and (re)starts the timer; the timer runs
 * hideHud, which cancels any pending hide and goes fullscreen. _visible follows the last call and
 * gates startHudTimer, so a countdown only starts while the HUD is shown.
 */
package com.obmelio.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

import com.obmelio.utils.concurrent.ThreadUtils;

/**
 * The heads-up display over the folio: the action bar with its menu and the way up to the
 * library. While it is shown the window leaves fullscreen, and a timer hides it again.
 */
public class HudViewController
{
    /**
     * Five seconds shown before the HUD hides itself.
     */
    static final long HUD_TIMEOUT_MS = 5000;

    private final ThreadUtils _threadUtils;
    private final Activity _activity;
    /**
     * Starts true, so hudIsVisible reports shown until hideHud first runs.
     */
    private boolean _visible = true;
    private final Runnable _hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideHud();
        }
    };

    HudViewController(Activity activity, ThreadUtils threadUtils)
    {
        _activity = activity;
        _threadUtils = threadUtils;
        // An activity without an action bar returns null here; every use checks for it.
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean hudIsVisible()
    {
        return _visible;
    }

    public void showHud()
    {
        _visible = true;
        final ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null)
        {
            actionBar.show();
        }
        _activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startHudTimer();
    }

    public void hideHud()
    {
        _visible = false;
        // Cancels a pending timer so a manual hide is not followed by a second one.
        _threadUtils.removeUiThreadRunnable(_hideRunnable);
        final ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }
        _activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** (Re)starts the countdown after which a shown HUD hides itself. */
    public void startHudTimer()
    {
        if (_visible)
        {
            _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
        }
    }
}
