/*
 * Base for a named service that several mediators share. activate registers a mediator and returns
 * the JSON the page needs to set up this service. processAction sends "add" and "call" actions to
 * handlers that subclasses override. sendUpdate sends each update to every registered mediator
 * under the service's dotted path. Only the first activation runs onActivate; later activations
 * just rebuild the init JSON.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.google.common.base.Strings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class JsApiService 
{
	/** Is this service active? */
	protected boolean _active = false;
	/** All the mediators listening to this api service. */
	protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();
	
	/**
	 * @return The string constant defining the service's JS API name.
	 */
	public abstract String getName();
	
	/**
	 * @return The JSON required to initialize the JS API side.
	 */
	protected abstract JSONObject getInitJson();
	
	/**
	 * To be called when the service is first activated (after the JS side has been initialized).
	 * @return JSON containing the message to send to initialize the JS side.
	 */
	public JSONObject onActivate()
	{
		return getInitJson();
	}
	
	/**
	 * Activates this service for a mediator whose JS API is ready.
	 * @param mediator The mediator that called this method.
	 * @return JSON containing the message to send to initialize the JS side.
	 */
	public JSONObject activate(JsApiMediator mediator)
	{
		JSONObject result = null;
		
		// Add the mediator.
		_mediators.add(mediator);
		
		// _active is never cleared, not even by deactivate, so onActivate runs at most once per
		// service instance however many pages come and go.
		if (!_active)
		{
			_active = true;
			
			result = onActivate();
		}
		else
		{
			// Just return the initialization message if already running.
			result = getInitJson();
		}
		
		return result;
	}
	
	/**
	 * Stops sending updates to a mediator whose page is gone.
	 */
	public void deactivate(JsApiMediator mediator)
	{
		// When the last mediator leaves, the service stays active and sendUpdate simply loops over
		// an empty set.
		_mediators.remove(mediator);
	}
	
	/**
	 * Process a specific JS action.
	 */
	public void processAction(JsApiAction action)
	{
		// Matching is exact and case-sensitive; anything else is only logged.
		if (action.action.equals("add"))
		{
			add(action);
		}
		else if (action.action.equals("call"))
		{
			call(action);
		}
		else
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
		}
	}
	
	// Optional handlers; subclasses override the ones they need.
	protected void add(JsApiAction action) {}
	protected void call(JsApiAction action) {}
	
	/**
	 * Send an update to the web view.  Will automatically prefix update with path to service.
	 * 
	 */
	protected void sendUpdate(JSONObject message)
	{
		sendUpdate(message, null);
	}
	
	/**
	 * Send an update to the web view.  Will automatically prefix update with path to service.
	 * 
	 */
	protected void sendUpdate(JSONObject message, String subpath)
	{
		// JS API must be active to send updates.
		if (_active)
		{
			String path = getName();
			
			if (!Strings.isNullOrEmpty(subpath))
			{
				// Example: getName "libraryService" with subpath "folioMap['abc']" gives
				// "libraryService.folioMap['abc']".
				path += "." + subpath;
			}
			
			// A copy-on-write set iterates over a snapshot, so mediators added or removed during
			// the loop do not disturb it.
			for(JsApiMediator mediator : _mediators)
			{
				mediator.sendJsonUpdate(message, path);
			}
		}
	}
}
