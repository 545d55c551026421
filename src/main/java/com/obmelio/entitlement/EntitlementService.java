package com.obmelio.entitlement;

import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs in against the entitlement server (SettingsService.getServerUrl() + "/signin") and keeps
 * the token it hands out with the user name.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final SignalImpl<Boolean> _authenticationChangedSignal;
    private final SignalImpl<String> _tokenChangedSignal;
    private volatile String _token;
    private volatile String _userName;

    @Inject
    public EntitlementService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService)
    {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal()
    {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedChangedSignal()
    {
        return _tokenChangedSignal;
    }

    @Override
    public boolean isAuthenticated()
    {
        return _token != null;
    }

    public String getToken()
    {
        return _token;
    }

    public String getUserName()
    {
        return _userName;
    }

    @Override
    public void signIn(String username, String password) throws Exception
    {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("username", username);
        form.put("password", password);
        HttpUtils.Response response = _httpUtils.request(_settingsService.getServerUrl() + "/signin", form);
        if (response.status == 401 || response.status == 403)
        {
            throw new ViewerException(ViewerExceptionCode.INVALID_CREDENTIALS, "Sign-in refused for " + username) {};
        }
        if (response.status != 200 || response.body.trim().isEmpty())
        {
            throw new ViewerException(ViewerExceptionCode.SERVICE_UNAVAILABLE, "Sign-in failed with HTTP " + response.status) {};
        }
        boolean wasAuthenticated = isAuthenticated();
        _userName = username;
        _token = response.body.trim();
        _tokenChangedSignal.dispatch(_token);
        if (!wasAuthenticated)
        {
            _authenticationChangedSignal.dispatch(true);
        }
    }

    @Override
    public void signOut()
    {
        boolean wasAuthenticated = isAuthenticated();
        _token = null;
        _userName = null;
        if (wasAuthenticated)
        {
            _tokenChangedSignal.dispatch(null);
            _authenticationChangedSignal.dispatch(false);
        }
    }
}
