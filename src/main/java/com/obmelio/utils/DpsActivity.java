/*
 * Activity base class that records itself as MainApplication's current activity on resume and
 * reports each pause to ActivityLifecycleService. On destroy it clears the current activity only
 * if the entry still points here.
 */
package com.obmelio.utils;

import android.app.Activity;

import com.obmelio.MainApplication;

import javax.inject.Inject;

/** Base activity: keeps MainApplication's current activity and reports pauses. */
public class DpsActivity extends Activity
{
    @Inject ActivityLifecycleService _activityLifecycleService;

    @Override
    protected void onResume()
    {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        _activityLifecycleService.onActivityPaused(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Another activity may already have resumed and registered itself, and clearing without
        // this check would drop that activity's entry.
        if (MainApplication.getCurrentActivity() == this)
        {
            MainApplication.setCurrentActivity(null);
        }
    }
}
