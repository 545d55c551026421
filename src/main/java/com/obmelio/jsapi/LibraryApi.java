/*
 * Exposes the library's folio collection to the page as libraryService.folioMap. On first
 * activation it creates handlers for the model's add and remove signals and attaches per-folio
 * signals to every existing folio. Later additions and removals are sent as folioMap "add" and
 * "remove" updates. Per-folio changes arrive through sendFolioUpdate, addressed to that folio's
 * entry by id. The init JSON rebuilds the whole folioMap from a copy of the model's map.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Folio;
import com.obmelio.signal.Signal;
import com.obmelio.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService
{
	/** Signal handler for folios being removed. */
	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	/** Signal handler for folios being added. */
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;
	
	/** Library model from which the data is pulled. */
	private LibraryModel _libraryModel = null;
	
	@Inject
	/* package-private */ LibraryApi(LibraryModel libraryModel)
	{
		_libraryModel = libraryModel;
	}
	
	@Override
	public String getName()
	{
		return "libraryService";
	}
	
	@Override
	public JSONObject onActivate()
	{
		// Creates the handlers; the add calls below would otherwise register null.
		init();
		
		// Register for signals.
		SignalingMap<String, Folio> folios = _libraryModel.getFolios();
		// If the model has no map yet, no signals are registered, and since onActivate runs only
		// once they are never registered later.
		if (folios != null)
		{
			folios.getAddSignal().add(_folioAddedHandler);
			folios.getRemoveSignal().add(_folioRemovedHandler);
			
			for(Folio folio:folios.values())
			{
				addFolioSignals(folio);
			}
		}
		
		// Return activate value.
		return super.onActivate();
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject init = null;
		
		try
		{
			init = new JSONObject();
			init.put("path", getName());
			
			JSONObject update = new JSONObject();
			JSONArray folios = new JSONArray();
			
			// Iterate over a copy of the folio map.
			SignalingMap<String, Folio> libraryFolios = _libraryModel.getFolios();
			// A missing map still yields an empty folioMap array, so the page always receives the
			// key.
			Map<String, Folio> folioMap = libraryFolios != null ? libraryFolios.clone() : null;
			
			if (folioMap != null)
			{
				for(Folio folio:folioMap.values())
				{
					folios.put(getFolioJson(folio));
				}
			}

			// Put together the update message.
			update.put("folioMap", folios);
			init.put("update", update);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// A null result makes activate return null, and the mediator then leaves this service
			// out of the _initialize call.
			init = null;
		}
		
		return init;
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		_folioAddedHandler = new Signal.Handler<List<Folio>>()
		{
			@Override
			public void onDispatch(List<Folio> message)
			{
				onFolioAdded(message);
			}
		};
		
		_folioRemovedHandler = new Signal.Handler<List<Folio>>()
		{
			@Override
			public void onDispatch(List<Folio> message)
			{
				onFolioRemoved(message);
			}
		};
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException
	{
		JSONObject update = new JSONObject();
		update.put("update", folioUpdate);
		
		// Example: folio id "abc" is sent with the path "libraryService.folioMap['abc']".
		String path = "folioMap['" + folio.getId() + "']";
		sendUpdate(update, path);
	}
	
	private void sendFolioMapUpdate(JSONObject mapUpdate) throws JSONException
	{
		sendUpdate(mapUpdate, "folioMap");
	}
	
	private void onFolioAdded(List<Folio> folios)
	{
		try
		{
			JSONObject mapUpdate = new JSONObject();
			JSONArray additions = new JSONArray();	// Array of folio additions.
			
			// Add folios and signals to map.
			for (Folio folio:folios)
			{
				// New folios get their per-folio signals before their JSON is built, so changes to
				// them are reported from then on.
				addFolioSignals(folio);
				additions.put(getFolioJson(folio));
			}
			
			// Build up update map.
			mapUpdate.put("add", additions);
			
			// Send update.
			sendFolioMapUpdate(mapUpdate);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	private void onFolioRemoved(List<Folio> folios)
	{
		try
		{
			JSONObject mapUpdate = new JSONObject();
			JSONArray removes = new JSONArray();	// Array of folio removals.
			
			// Remove folio signals and collect the removed ids.
			for (Folio folio:folios)
			{
				removeFolioSignals(folio);
				// Removals send only ids; the page is expected to drop those entries from its map.
				removes.put(folio.getId());
			}
			
			// Build up update map.
			mapUpdate.put("remove", removes);
			
			// Send update.
			sendFolioMapUpdate(mapUpdate);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
