/*
 * Receives analytics calls from the JavaScript bridge and forwards them to the tracker service.
 * call reads the method name, the event and the event's variables object from the action data. It
 * then sends a purchase-start, purchase-complete or custom event, and getCustomEventType maps
 * custom event names to event types. getInitJson only tells the script the service path. The
 * tracker is set once by the injected constructor and used by every call.
 */
package com.obmelio.jsapi;

import com.obmelio.analytics.PurchaseType;
import com.obmelio.analytics.TrackEventType;
import com.obmelio.analytics.TrackerService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for tracking purchase start, purchase complete and custom events sent from javascript
 */
@Singleton
public class AnalyticsApi extends JsApiService {
    TrackerService _trackerService;

    @Inject
    AnalyticsApi(TrackerService trackerService) {
        this._trackerService = trackerService;
    }

    /**
     * The script addresses this service by this path, and getInitJson sends it back as the path
     * value.
     */
    @Override
    public String getName() {
        return "analyticsService";
    }

    @Override
    protected JSONObject getInitJson() {
        // Returns null rather than a partial object when building fails.
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("path", getName());
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }
        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // getString and getJSONObject throw when a key is missing, so method, event and
            // event.variables are all required, even for a custom event. If any one is missing,
            // control ends in the catch below and nothing is tracked.
            String method = action.data.getString("method");
            JSONObject eventObject = action.data.getJSONObject("event");
            JSONObject vObj = eventObject.getJSONObject("variables");
            // Method names are matched exactly and case-sensitively.
            if(method.equals("trackPurchaseStart")) {

                // optString yields an empty string for absent variables, so the event is still
                // tracked with blanks. A start event has no price, so the sixth argument is always
                // empty here, unlike the complete event below. The fourth argument is also fixed
                // empty, and the seventh and eighth are null in both purchase events.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
                    PurchaseType.fromString(vObj.optString("entitlementCategory")),
                    vObj.optString("productId"),
                    "",
                    vObj.optString("folioManifestId"),
                    "",
                    null,
                    null,
                    vObj.optString("screenId"),
                    vObj.optString("stackId"),
                    vObj.optString("stackTitle"),
                    vObj.optString("customVariable1"),
                    vObj.optString("customVariable2"),
                    vObj.optString("customVariable3"),
                    vObj.optString("customVariable4"),
                    vObj.optString("customVariable5"),
                    vObj.optString("customVariable6"),
                    vObj.optString("customVariable7"),
                    vObj.optString("customVariable8"),
                    vObj.optString("customVariable9"),
                    vObj.optString("customVariable10")
                );
            }
            else if(method.equals("trackPurchaseComplete")) {

                // Same argument layout as the start event, except that purchasePrice is passed
                // from the variables.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
                    PurchaseType.fromString(vObj.optString("entitlementCategory")),
                    vObj.optString("productId"),
                    "",
                    vObj.optString("folioManifestId"),
                    vObj.optString("purchasePrice"),
                    null,
                    null,
                    vObj.optString("screenId"),
                    vObj.optString("stackId"),
                    vObj.optString("stackTitle"),
                    vObj.optString("customVariable1"),
                    vObj.optString("customVariable2"),
                    vObj.optString("customVariable3"),
                    vObj.optString("customVariable4"),
                    vObj.optString("customVariable5"),
                    vObj.optString("customVariable6"),
                    vObj.optString("customVariable7"),
                    vObj.optString("customVariable8"),
                    vObj.optString("customVariable9"),
                    vObj.optString("customVariable10")
                );

            }
			else if(method.equals("trackCustomEvent")) {

                // The event name comes from the event object itself, not from its variables, and
                // no entitlement category is sent for custom events.
                TrackEventType trackEventType = getCustomEventType(eventObject.optString("analyticsEvent"));
                // An unrecognised name such as customEvent11 maps to null and is dropped without a
                // log entry.
                if(trackEventType != null) {
                    _trackerService.trackCustom(
                        trackEventType,
                        vObj.optString("productId"),
                        vObj.optString("folioManifestId"),
                        vObj.optString("purchasePrice"),
                        vObj.optString("screenId"),
                        vObj.optString("stackId"),
                        vObj.optString("stackTitle"),
                        vObj.optString("customVariable1"),
                        vObj.optString("customVariable2"),
                        vObj.optString("customVariable3"),
                        vObj.optString("customVariable4"),
                        vObj.optString("customVariable5"),
                        vObj.optString("customVariable6"),
                        vObj.optString("customVariable7"),
                        vObj.optString("customVariable8"),
                        vObj.optString("customVariable9"),
                        vObj.optString("customVariable10")
                    );
                }
            }
            else {
                // Reached for any other method name; the call is logged and otherwise ignored.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e) {
            // Also reached when event or variables is missing, although the message mentions only
            // the method.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Maps the names customEvent1 through customEvent10 to the matching custom event types by
     * exact, case-sensitive comparison, so CustomEvent1, customEvent11 or null all give null.
     * Callers must treat null as an unsupported event.
     */
    private TrackEventType getCustomEventType(String eventName) {
        TrackEventType eventType = null;
        if(eventName != null) {
            if (eventName.equals("customEvent1")) {
                eventType = TrackEventType.CUSTOM_EVENT1;
            } else if (eventName.equals("customEvent2")) {
                eventType = TrackEventType.CUSTOM_EVENT2;
            } else if (eventName.equals("customEvent3")) {
                eventType = TrackEventType.CUSTOM_EVENT3;
            } else if (eventName.equals("customEvent4")) {
                eventType = TrackEventType.CUSTOM_EVENT4;
            } else if (eventName.equals("customEvent5")) {
                eventType = TrackEventType.CUSTOM_EVENT5;
            } else if (eventName.equals("customEvent6")) {
                eventType = TrackEventType.CUSTOM_EVENT6;
            } else if (eventName.equals("customEvent7")) {
                eventType = TrackEventType.CUSTOM_EVENT7;
            } else if (eventName.equals("customEvent8")) {
                eventType = TrackEventType.CUSTOM_EVENT8;
            } else if (eventName.equals("customEvent9")) {
                eventType = TrackEventType.CUSTOM_EVENT9;
            } else if (eventName.equals("customEvent10")) {
                eventType = TrackEventType.CUSTOM_EVENT10;
            }
        }
        return eventType;
    }
}
