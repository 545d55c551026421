/*
 * Exposes the folio currently being viewed to the page as readingService.currentFolio. On first
 * activation it attaches per-folio signals to the current folio and registers a handler for the
 * view model's current-folio-changed signal. When the folio changes, the signals move from the old
 * folio to the new one and a full currentFolio update is sent. Per-folio changes arrive through
 * sendFolioUpdate under the currentFolio path.
 */
package com.obmelio.jsapi;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.model.Folio;
import com.obmelio.signal.ChangeSignalMessage;
import com.obmelio.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
    /** Signal for the current folio changing. */
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    /** Current folio view model. */
    private FolioViewModel _folioViewModel;

    @Inject    
    public ReadingApi(FolioViewModel folioViewModel)
    {
        _folioViewModel = folioViewModel;
    }

	@Override
	public String getName()
	{
		return "readingService";
	}

	@Override
	protected JSONObject getInitJson()
	{
	    JSONObject result = null;
	    try
	    {
	        // The init message has the same shape as a change update:
	        // {"path":"readingService","update":{"currentFolio":...}}.
	        result = getFolioUpdateJson(getCurrentFolio());
	    }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
	    
	    return result;
	}
	
	@Override
	public JSONObject onActivate()
	{
	    // Creates the change handler; registering before this would add null.
	    init();
	    
	    // Load signal handlers.
	    addFolioSignals(getCurrentFolio());
	    // Registered after the current folio's signals are attached, so a change arriving right
	    // away finds signals to remove.
	    _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
	    
	    // Get return value.
	    return super.onActivate();
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
	{
	    JSONObject folioUpdate = new JSONObject();
	    folioUpdate.put("update", update);
	    
	    // The full path becomes "readingService.currentFolio".
	    String path = "currentFolio";
	    sendUpdate(folioUpdate, path);
	}
	
	@Override
	protected void init()
	{
	    super.init();
	    
	    _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
	    {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message)
            {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
	}
	
	/**
	 * Get the current folio using the folio view model.
	 * @return Current folio.
	 */
	private Folio getCurrentFolio()
	{
	    return _folioViewModel.getCurrentFolio();
	}
	
	/**
	 * Current folio handler.
	 * @param oldFolio Previously current folio.
	 * @param newFolio Newly current folio.
	 */
	private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
	{
	    // Remove old folio signals.
	    removeFolioSignals(oldFolio);
	    
	    // When no folio is current, the old signals are removed and nothing is sent, so the page
	    // keeps its last currentFolio.
	    if (newFolio != null)
	    {
	        // Add new folio signals.
	        addFolioSignals(newFolio);
	        
	        try
	        {
	            // Send update.
	            sendUpdate(getFolioUpdateJson(newFolio));
	        }
            catch (JSONException e)
            {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
	    }
	}
	
	/**
	 * Get appropriate JSON given a folio.
	 * @param folio Folio to create JSON for.
	 * @return Folio update JSON to be sent to the bridge.
	 * @throws JSONException 
	 */
	private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
	{
        JSONObject result = new JSONObject();
        result.put("path", getName());
        
        // build update.
        JSONObject update = new JSONObject();
        update.put("currentFolio", getFolioJson(folio));
        
        // Stick update inside packet.
        result.put("update", update);
        
        return result;
	}
}
