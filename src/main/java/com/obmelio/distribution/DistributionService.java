/*
 * Signs in to the distribution server through the inherited postSignIn and keeps the trimmed
 * response body as the session token; sign-out clears it. The inherited authentication signal
 * fires true only when isAuthenticated() was false before, and false only when a token was held.
 */
package com.obmelio.distribution;

import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.auth.ServerAuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.HttpUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The sign-in of the content viewer: an account of the distribution server
 * (SettingsService.getServerUrl() + "/signin"). The session token stays inside this service.
 */
@Singleton
public class DistributionService extends ServerAuthenticationProvider
{
    @Inject
    public DistributionService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService)
    {
        super(signalFactory, httpUtils, settingsService);
    }

    @Override
    public void signIn(String username, String password) throws Exception
    {
        HttpUtils.Response response = postSignIn(username, password);
        if (response.status != 200 || response.body.trim().isEmpty())
        {
            // Only 401 maps to INVALID_CREDENTIALS; a 403, a 500 or a 200 with a blank body all
            // map to SERVICE_UNAVAILABLE.
            throw new ViewerException(response.status == 401 ? ViewerExceptionCode.INVALID_CREDENTIALS : ViewerExceptionCode.SERVICE_UNAVAILABLE,
                "Sign-in failed with HTTP " + response.status) {};
        }
        // Read before the token changes, so signing in again while authenticated replaces the
        // token without a signal.
        boolean wasAuthenticated = isAuthenticated();
        _token = response.body.trim();
        if (!wasAuthenticated)
        {
            _authenticationChangedSignal.dispatch(true);
        }
    }

    @Override
    public void signOut()
    {
        if (_token != null)
        {
            _token = null;
            _authenticationChangedSignal.dispatch(false);
        }
    }
}
