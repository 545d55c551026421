/*
 * Parses one action; a missing action or path throws JSONException, and a missing or non-object
 * data becomes an empty object.
 */
package com.obmelio.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action from a page's actions list: {"action":"call","path":"configurationService","data":{...}}. The service it
 * goes to is the first part of its path.
 */
public class JsApiAction
{
	public final String action;
	public final JSONObject data;
	private final String _destination;

	public JsApiAction(JSONObject json) throws JSONException
	{
		action = json.getString("action");
		JSONObject d = json.optJSONObject("data");
		data = d != null ? d : new JSONObject();
		String path = json.getString("path");
		// A path of "configurationService.get" gives "configurationService"; a path without a dot
		// is used whole.
		int end = path.indexOf('.');
		_destination = end < 0 ? path : path.substring(0, end);
	}

	public String getDestination()
	{
		return _destination;
	}
}
