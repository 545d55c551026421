package com.obmelio.distribution;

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
 * The sign-in of the content viewer: an account of the distribution server
 * (SettingsService.getServerUrl() + "/signin"). The session ticket stays inside this service.
 */
@Singleton
public class DistributionService implements AuthenticationProvider
{
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final SignalImpl<Boolean> _authenticationChangedSignal;
    private volatile String _ticket;

    @Inject
    public DistributionService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService)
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
        return _ticket != null;
    }

    @Override
    public void signIn(String username, String password) throws Exception
    {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("username", username);
        form.put("password", password);
        HttpUtils.Response response = _httpUtils.request(_settingsService.getServerUrl() + "/signin", form);
        if (response.status != 200 || response.body.trim().isEmpty())
        {
            throw new ViewerException(response.status == 401 ? ViewerExceptionCode.INVALID_CREDENTIALS : ViewerExceptionCode.SERVICE_UNAVAILABLE,
                "Sign-in failed with HTTP " + response.status) {};
        }
        boolean wasAuthenticated = isAuthenticated();
        _ticket = response.body.trim();
        if (!wasAuthenticated)
        {
            _authenticationChangedSignal.dispatch(true);
        }
    }

    @Override
    public void signOut()
    {
        if (_ticket != null)
        {
            _ticket = null;
            _authenticationChangedSignal.dispatch(false);
        }
    }
}
