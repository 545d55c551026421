/*
 * Bridges sign-in state between the authentication provider and the JavaScript side. getInitJson
 * sends the current state under the service path. onActivate subscribes to the provider's
 * authentication signal, and also to a token signal when the provider is an EntitlementService,
 * and pushes an update on each dispatch. getUpdateJson builds both kinds of push and the init
 * message, reading the token and user name only from an EntitlementService. call acts only on
 * displaySignIn.
 */
package com.obmelio.jsapi;

import android.app.Activity;

import com.obmelio.LibraryActivity;
import com.obmelio.MainApplication;
import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.entitlement.EntitlementService;
import com.obmelio.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService {
    private AuthenticationProvider _authenticationProvider;

    /**
     * Signal handler for authentication status changes
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;

    /**
     * Signal handler for token changes
     */
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName() {
        return "authenticationService";
    }


    @Override
    public JSONObject onActivate() {
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated) {
                try {
                    // The null path means the pushed update carries no path key, because org.json
                    // removes a key when it is put with null.
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                }
                catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };

        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        if (_authenticationProvider instanceof EntitlementService) {
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String token) {
                    try {
                        // The dispatched token is ignored: getUpdateJson reads the current one
                        // from the service, and with a null state only the token is sent.
                        sendUpdate(getTokenUpdateJson(null));
                    }
                    catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };

            ((EntitlementService) _authenticationProvider).getTokenChangedChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            // Reads isAuthenticated at init time, so the first message always includes the state
            // and the user name.
            json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");
            // Any other method name is ignored without a log entry, unlike the other services in
            // this package.
            if(method.equals("displaySignIn")) {
                // Sign-in is shown only for an unauthenticated user whose current activity is a
                // LibraryActivity. A null or other activity fails the instanceof check, and
                // nothing happens.
                if (!_authenticationProvider.isAuthenticated()) {
                    final Activity currentActivity = MainApplication.getCurrentActivity();
                    if (currentActivity instanceof LibraryActivity) {
                        // Android views may only be changed on the UI thread, so the sign-in
                        // screen is posted there.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((LibraryActivity) currentActivity).showAuthentication();
                            }
                        });
                    }
                }
            }
        }
        catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    private JSONObject getTokenUpdateJson(String path)
            throws JSONException {
        return getUpdateJson(path, null);
    }

    /**
     * Builds {path, update}. With a known state, the update holds isUserAuthenticated, userName
     * and token; with a null state it holds only token. A missing token or user name becomes an
     * empty string, so a provider that is not an EntitlementService yields, for example,
     * {isUserAuthenticated: false, userName: "", token: ""}.
     */
    private JSONObject getUpdateJson(String path, Boolean isAuthenticated)
            throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject update = new JSONObject();
        String token = null;
        String userName = null;

        if (_authenticationProvider instanceof EntitlementService) {
            EntitlementService eService = (EntitlementService) _authenticationProvider;
            token = eService.getToken();
            userName = eService.getUserName();
        }

        json.put("path", path);

        if (isAuthenticated != null) {
            // Authentication state and user name are only sent when the state is known
            update.put("isUserAuthenticated", isAuthenticated.booleanValue());
            update.put("userName", userName==null?"":userName);
        }

        update.put("token", token==null?"":token);
        json.put("update", update);

        return json;
    }
}
