/*
 * Base for providers that sign in against the configured server. The signed-in state is a token
 * field that subclasses set and clear. Subclasses also dispatch on the changed signal kept here.
 * postSignIn builds the form post and sends it through HttpUtils.
 */
package com.obmelio.auth;

import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posts the account to SettingsService.getServerUrl() + "/signin"; signed in while it holds the answered token. */
public abstract class ServerAuthenticationProvider implements AuthenticationProvider
{
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    protected final SignalImpl<Boolean> _authenticationChangedSignal;
    /**
     * volatile so that a token set on one thread is seen by isAuthenticated on any other; null
     * means signed out.
     */
    protected volatile String _token;

    protected ServerAuthenticationProvider(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService)
    {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal()
    {
        return _authenticationChangedSignal;
    }

    @Override
    public boolean isAuthenticated()
    {
        return _token != null;
    }

    protected HttpUtils.Response postSignIn(String username, String password) throws IOException
    {
        // LinkedHashMap keeps username ahead of password when the form is iterated.
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("username", username);
        form.put("password", password);
        // getServerUrl strips trailing slashes, so a ServerUrl of "x/" posts to "x/signin" without
        // a double slash.
        return _httpUtils.request(_settingsService.getServerUrl() + "/signin", form);
    }
}
