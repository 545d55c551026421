/*
 * Signs in to the entitlement server through the inherited postSignIn, keeping the trimmed
 * response body as the token and the user name beside it. Token changes go out on a signal of its
 * own, authentication changes on the inherited one. Every successful sign-in publishes the token,
 * even when one was already held.
 */
package com.obmelio.entitlement;

import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.auth.ServerAuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.HttpUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs in against the entitlement server (SettingsService.getServerUrl() + "/signin") and keeps
 * the token it hands out with the user name.
 */
@Singleton
public class EntitlementService extends ServerAuthenticationProvider
{
    private final SignalImpl<String> _tokenChangedSignal;
    /**
     * Volatile, so a read on another thread sees the latest write.
     */
    private volatile String _userName;

    @Inject
    public EntitlementService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService)
    {
        super(signalFactory, httpUtils, settingsService);
        _tokenChangedSignal = signalFactory.createSignal();
    }

    public Signal<String> getTokenChangedChangedSignal()
    {
        return _tokenChangedSignal;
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
        HttpUtils.Response response = postSignIn(username, password);
        // Both 401 and 403 count as refused credentials; any other non-200 status, or a 200 with a
        // blank body, counts as an unavailable service.
        if (response.status == 401 || response.status == 403)
        {
            throw new ViewerException(ViewerExceptionCode.INVALID_CREDENTIALS, "Sign-in refused for " + username) {};
        }
        if (response.status != 200 || response.body.trim().isEmpty())
        {
            throw new ViewerException(ViewerExceptionCode.SERVICE_UNAVAILABLE, "Sign-in failed with HTTP " + response.status) {};
        }
        boolean wasAuthenticated = isAuthenticated();
        // Name and token are stored before either signal fires, so listeners already see them
        // through getUserName and getToken.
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
        // The fields are cleared every time, but null and false are published only when
        // isAuthenticated() was true beforehand.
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
