/*
 * Subclasses call init once to build a single changed-signal handler, then attach it to each folio
 * with addFolioSignals and detach it with removeFolioSignals. When a folio reports property
 * changes, the handler rebuilds that folio's page fields with getFolioJson, keeps only the changed
 * ones and hands them to the subclass through sendFolioUpdate. A JSON failure is logged under
 * JS_BRIDGE and that update is dropped.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.model.Folio;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Base of the services that show folios to a page and send it each folio's property changes. */
public abstract class FolioApiService extends JsApiService
{
	/**
	 * Null until init runs; add and remove pass this same instance, so init must come before
	 * addFolioSignals.
	 */
	private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;

	protected void init()
	{
		_folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
		{
			@Override
			public void onDispatch(List<PropertyChange<Folio>> changes)
			{
				// Every change in one dispatch is taken to belong to the first change's folio.
				try
				{
					// Only the fields a page reads are sent, with their current values.
					Folio folio = changes.get(0).getChangedObject();
					JSONObject fields = getFolioJson(folio);
					JSONObject update = new JSONObject();
					for (PropertyChange<Folio> change : changes)
					{
						String name = change.getPropertyName();
						// Changes to properties outside getFolioJson are skipped: changes to
						// isViewable and to a title give an update holding only isViewable.
						if (fields.has(name))
						{
							update.put(name, fields.get(name));
						}
					}
					// If no changed property is a page field, nothing is sent.
					if (update.length() > 0)
					{
						sendFolioUpdate(update, folio);
					}
				}
				catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
	}

	/** Sends a folio's changed fields to the page. */
	protected abstract void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException;

	/** @return The folio fields a page reads, or null for no folio. */
	protected JSONObject getFolioJson(Folio folio) throws JSONException
	{
		if (folio == null)
		{
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("id", folio.getId());
		json.put("version", folio.getVersion());
		json.put("installedVersion", folio.getInstalledVersion());
		json.put("isViewable", folio.isViewable());
		json.put("isRightBinding", folio.isRightBinding());
		// A missing volume id is sent as an empty string.
		json.put("volumeId", folio.getVolumeId() == null ? "" : folio.getVolumeId());
		return json;
	}

	protected void addFolioSignals(Folio folio)
	{
		if (folio != null)
		{
			folio.getChangedSignal().add(_folioChangedHandler);
		}
	}

	protected void removeFolioSignals(Folio folio)
	{
		if (folio != null)
		{
			folio.getChangedSignal().remove(_folioChangedHandler);
		}
	}
}
