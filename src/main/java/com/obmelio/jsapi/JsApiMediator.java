/*
 * Receives JSON events from a web page through a JavaScript interface, routes them to named
 * services, and sends service output back by loading javascript: URLs into the same web view. A
 * BridgeInitialized event records where the page's bridge object lives. The ready event records
 * version and id, activates every service and gathers their initial messages into one _initialize
 * call. Action events go to the service named by each action's destination. Services push changes
 * through sendJsonUpdate, which wraps them for the _update method. Subclasses fill the service map
 * and name the two event types.
 */
package com.obmelio.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.utils.Version;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This is the "head" class for all JsApi-related classes and is created per web view.
 */
public class JsApiMediator 
{
	/** Message length above which a message would have to be sent in chunks. */
	public static int MESSAGE_CHUNK_SIZE = 1024 * 1024; 
	
	/**
	 * Filled by the application graph inside the constructor; sendToBridge needs it to post the
	 * script load onto the UI thread.
	 */
	@Inject ThreadUtils _threadUtils;
	
	/** Services tied together by this mediator, keyed by name. */
	protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
	/** Bridge location from initialization event. */
	private String _bridgeLocation = null;
	/** Api version from event. */
	private Version _apiVersion = null;
	/** Unique API Id. */
	private String _apiId = null;
	/** Are we able to send the library partial input. */
	private Boolean _canSendPartialInput = null;
	/** Web view messages are sent to. */
	private WebView _webView = null;
	
	/**
	 * @param webView Web view the bridge lives in.
	 */
	public JsApiMediator(WebView webView)
	{
		// Stored before injection so that nothing set up during injection can find the web view
		// still null.
		_webView = webView;
		
		// Inject the dependency.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
	/**
	 * This method is called from the web view when an API event occurs.
	 */
	@JavascriptInterface
	public void out(String data)
	{
		try
		{
			// nextValue may yield an array, an object or a plain value; plain values fall through
			// both branches and are silently ignored.
			Object value = new JSONTokener(data).nextValue();
			
			if (value instanceof JSONArray)
			{
				JSONArray arr = (JSONArray)value;
				int len = arr.length();
				
				// getJSONObject throws on a non-object element, which ends the loop; elements
				// before it have already been processed.
				for (int i = 0; i < len; ++i)
					processJson(arr.getJSONObject(i));
			}
			else if (value instanceof JSONObject)
				processJson((JSONObject)value);
		}
		catch (JSONException e)
		{
			// This also catches exceptions from processJson, such as a message with no "event"
			// key, so any malformed event is logged together with the whole raw input.
			DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
		}
	}
	
	/**
	 * Lets the services go of this mediator once its web view's page is gone. A page that
	 * announces itself again is activated again.
	 */
	public void release()
	{
		// deactivate only drops this mediator from each service; the services stay active for any
		// other mediators.
		for (JsApiService service : _services.values())
		{
			service.deactivate(this);
		}
	}
	
	/**
	 * To be invoked by a child JsApiService when one has an update to send.
	 * 
	 * @param message JSON containing the message to send.
	 * @param path Path the update applies to.
	 */
	public void sendJsonUpdate(JSONObject message, String path)
	{
		try
		{
			// Decorate message with path.
			message.put("path", path);
			
			// Send it along the bridge
			JSONArray arr = new JSONArray();
			// The caller's object is modified by the put above, and JsApiService passes one object
			// to every mediator. Each mediator writes the same path value, so the shared object
			// ends up the same either way.
			arr.put(message);
			
			sendToBridge(arr, "_update");
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	/**
	 * @return Event type for the event signaling an initializing API.
	 */
	protected String getJsApiReadyEventType()
	{
		return "";
	}
	
	/**
	 * @return Event type for the event containing stream/action data.
	 */
	protected String getJsApiActionsEventType()
	{
		return "";
	}
	
	/**
	 * Activate all contained JS API services.
	 */
	private void initializeServices()
	{
		// Create array for initialization data.
		JSONArray inits = new JSONArray();

		for(JsApiService service:_services.values())
		{
			// Returns the service's init JSON, or null when it has nothing to send.
			JSONObject init = service.activate(this);
			
			// Activated services may return an initializing method call to the JS API.
			if (init != null)
			{
				inits.put(init);
			}
		}
		// Send initialization data.
		sendToBridge(inits, "_initialize");
	}
	
	/**
	 * Process a JS API event.
	 * @param message JSON data containing event.
	 * @throws JSONException
	 */
	private void processJson(JSONObject message) throws JSONException
	{
		JSONObject event = message.getJSONObject("event");
		String type = event.getString("type");

		// Must arrive before any send, because sendToBridge writes this location into every
		// script; until then the script is formatted with "null" as the bridge name.
		if (type.equals("BridgeInitialized"))
		{
			// Save the bridge location for later.
			_bridgeLocation = event.getString("bridgeLocation");
			
		}
		else if (type.equals(getJsApiReadyEventType()))
		{
			// canSendPartialInput reads this field, so nothing may be sent before the ready event
			// has been processed.
			_apiVersion = Version.fromString(event.getString("version"));
			_apiId = event.getString("id");

			DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
			
			// initialize service here.
			initializeServices();
		}
		else if (type.equals(getJsApiActionsEventType()))
		{
			// Loop through actions in the action list.
			JSONArray actionList = event.getJSONArray("actions");
			int len = actionList.length();
			
			for (int j = 0; j < len; ++j)
			{
				JsApiAction action = new JsApiAction(actionList.getJSONObject(j));
				// Actions for destinations not in the map are dropped without a log entry.
				if (_services.containsKey(action.getDestination()))
				{
					_services.get(action.getDestination()).processAction(action);
				}
			}
		}
	}

	/**
	 * @return True if we're able to send partial input.
	 */
	private boolean canSendPartialInput()
	{
		// Determine once, on first query.
		if (_canSendPartialInput == null)
		{
			// True only when the version compares strictly above 1.0. The answer is cached and
			// never reset, so a later ready event with another version does not change it.
			_canSendPartialInput = (_apiVersion.compareTo(new Version(1, 0)) > 0);
		}

		return _canSendPartialInput;
	}
	
	/**
	 * Send a JSON message to the bridge.
	 * @param message JSON message to send.
	 * @param method The method to process the message on the JS side.
	 */
	private void sendToBridge(JSONArray message, String method)
	{
		// Serialised once on the calling thread. The runnable therefore sends a fixed string and
		// does not read the JSONArray later on the UI thread.
		final String messageString = message.toString();
		
		// Oversized messages are not split; the whole message is sent at once.
		if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE)
		{
			
		}
		
		_threadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: with location "window.bridge" and method "_update", the page runs
				// window.bridge.input([{"path":"libraryService"}],'_update'). The message is
				// inserted as a JavaScript literal, not as a quoted string.
				_webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, method));
			}
		});
	}

	/**
	 * @return This mediator's id.
	 */
	public String getId()
	{
		// Null until the ready event has been processed.
		return _apiId;
	}
}
