/*
 * Supplies the "transactionService" service for injection as one shared instance; its init message
 * is built from getName(), and a failed JSON build is logged under JS_BRIDGE, returning null
 * instead.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/** The "transactionService" service: its init message announces only its path. */
@Singleton
public class TransactionApi extends JsApiService
{
	@Inject
	public TransactionApi()
	{
	}

	@Override
	public String getName()
	{
		return "transactionService";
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
