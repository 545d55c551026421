/*
 * Answers JavaScript questions about the app configuration. getInitJson sends the application id,
 * the marketing version and the viewer version under the service path. call answers canOpenURL by
 * asking the external intent handler whether the URL can be handled, and replies with the caller's
 * callback id.
 */
package com.obmelio.jsapi;

import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.ExternalIntentHandler;
import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService {
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();

            json.put("path", getName());

            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version comes from a static constant, not from the device utilities.
            update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());

            json.put("update", update);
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
            String method = action.data.getString("method");

            if(method.equals("canOpenURL")) {
                // getString throws when url or callbackId is absent, which lands in the catch
                // below, and no reply is sent.
                String url = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");

                // Empty values skip the reply silently, so the script gets no answer at all rather
                // than a false one.
                if ((!Strings.isNullOrEmpty(url)) &&
                        (!Strings.isNullOrEmpty(callbackId))) {
                    JSONObject json = new JSONObject();
                    JSONObject update = new JSONObject();

                    // The reply carries no path; the callbackId lets the script match it to its
                    // request.
                    update.put("callbackId", callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(url));

                    json.put("update", update);
                    sendUpdate(json);
                }
            }
            else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Returns false when parsing or the handler check throws, so a malformed URL reads as not
     * openable rather than failing the call.
     */
    private boolean canUrlBeOpened(String url) {
        boolean canBeOpened = false;

        try {
            Uri uri = Uri.parse(url);

            canBeOpened = _externalIntentHandler.canHandleUri(uri);
        }
        catch (Exception e) {
            // On any failure assume the URL cannot be opened
        }

        return canBeOpened;
    }
}
