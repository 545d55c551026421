/*
 * JavaScript bridge service, named "settingsService", that reports whether analytics tracking is
 * enabled and opens the native settings screen when asked. getInitJson sends the starting state as
 * path plus update.analytics.update with isEnabled from the tracker and isSupported fixed at true.
 * call reads the "method" field of an action and handles only "displaySettingsDialog". onActivate
 * subscribes to the tracker's enabled signal, so later changes are pushed through sendUpdate with
 * the "analytics" key.
 */
package com.obmelio.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.obmelio.MainApplication;
import com.obmelio.analytics.TrackerService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.settings.SettingsActivity;
import com.obmelio.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService 
{	
    private TrackerService _trackerService;
		
	private Signal.Handler<Boolean> _changeHandler = null;
	
	@Inject
	public SettingsApi(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}
	
	@Override
	public String getName() 
	{
		return "settingsService";
	}

	@Override
	protected JSONObject getInitJson() 
	{
		// On a JSONException the error is logged and null is returned instead of a partly built
		// object.
		JSONObject initJson = null;
		try 
		{
			initJson = new JSONObject();
			JSONObject update = new JSONObject();
			initJson.put("path", getName());
			JSONObject analytics = new JSONObject();
			analytics.put("isEnabled", _trackerService.getTrackerEnabled());
			analytics.put("isSupported", true);
			
			JSONObject analyticsUpdate = new JSONObject();
			analyticsUpdate.put("update", analytics);
			update.put("analytics", analyticsUpdate);
			initJson.put("update", update);
		} 
		catch (JSONException e) 
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			initJson = null;
		}
		return initJson;
	}
	
	@Override
	protected void call(JsApiAction action) 
	{
		try
        {
            // getString throws JSONException when "method" is absent, which is logged as a warning
            // below.
            String method = action.data.getString("method");
			
			if (method.equals("displaySettingsDialog")) {
				
				// The current activity serves both as the intent's context and as the activity
				// that starts the settings screen.
				Activity currentActivity = MainApplication.getCurrentActivity();
				Intent intent = new Intent(currentActivity, SettingsActivity.class);
				// REORDER_TO_FRONT brings an existing settings activity forward instead of
				// stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				currentActivity.startActivityForResult(intent, 0);
				
			}
			else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
		}
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
	}

	@Override
	public JSONObject onActivate() 
	{
		// The handler is kept in a field so the same instance stays reachable after it is added to
		// the signal.
		_changeHandler = new Signal.Handler<Boolean>()
		{
			@Override
			public void onDispatch(Boolean isTrackerActive) 
			{
				JSONObject initJson = new JSONObject();
				JSONObject update = new JSONObject();
				try 
				{
					initJson.put("path", getName());
					// The pushed update carries only isEnabled under update, while the "analytics"
					// key is passed separately to sendUpdate instead of being nested as in
					// getInitJson.
					update.put("isEnabled", isTrackerActive);
					initJson.put("update", update);
					sendUpdate(initJson, "analytics");
				} 
				catch (JSONException e) 
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}				
			}		
		};
		_trackerService.getTrackerEnabledSignal().add(_changeHandler);
		
		// The returned JSON comes from JsApiService; this override only adds the subscription
		// first.
		return super.onActivate();
	}

}
