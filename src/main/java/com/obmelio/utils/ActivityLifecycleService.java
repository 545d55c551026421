/*
 * Relays activity pauses to subscribers through one signal; whoever calls onActivityPaused
 * triggers it, and the handlers run on that thread before the call returns.
 */
package com.obmelio.utils;

import android.app.Activity;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Tells interested parts when an activity of the app pauses. */
@Singleton
public class ActivityLifecycleService
{
    private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;

    @Inject
    public ActivityLifecycleService(SignalFactory signalFactory)
    {
        _activityPausedSignal = signalFactory.createSignal();
    }

    public Signal<Activity> getActivityPausedSignal()
    {
        return _activityPausedSignal;
    }

    public void onActivityPaused(Activity activity)
    {
        // Handlers are called in the order they were added.
        _activityPausedSignal.dispatch(activity);
    }
}
