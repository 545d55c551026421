/*
 * Gives page scripts the service registered under "dialogService"; getInitJson builds the init
 * message from getName(), so the announced path follows the name, and a JSON failure is logged
 * under JS_BRIDGE and yields a null message.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/** The "dialogService" service: its init message announces only its path. */
@Singleton
public class DialogApi extends JsApiService
{
	@Inject
	public DialogApi()
	{
	}

	@Override
	public String getName()
	{
		return "dialogService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		try
		{
			return new JSONObject().put("path", getName());
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
}
