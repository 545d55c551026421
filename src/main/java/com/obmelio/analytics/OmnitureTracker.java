/*
 * One injected, shared sink; TrackerService hands it each finished event and its variables.
 */
package com.obmelio.analytics;

import android.util.Log;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the hosted analytics service: each event, with its variables, goes to the log
 * under the tag "OmnitureTracker".
 */
@Singleton
public class OmnitureTracker
{
	public static final String TAG = "OmnitureTracker";

	@Inject
	public OmnitureTracker()
	{
	}

	public void trackEvent(String event, Map<String, String> variables)
	{
		// Event name and variables go on one line; the map prints through its own toString, in the
		// map's iteration order.
		Log.i(TAG, event + " " + variables);
	}
}
