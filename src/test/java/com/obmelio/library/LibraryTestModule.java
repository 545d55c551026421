/*
 * Replaces three of the app's objects with versions a test can steer through static fields. The
 * asset check, the boolean settings and the server URL consult those fields on every call, so a
 * test can change them after the graph exists. Sign-in is a plain flag that announces each change
 * on a signal.
 */
package com.obmelio.library;

import android.content.Context;

import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.AssetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Test controls over the app's graph (bound by LibraryTestModule$$ModuleAdapter): whether the HTML
 * library page counts as shipped, settings that replace those of settings.properties, no
 * server unless the test asks for settings.properties' one, and a sign-in the test flips. Each new
 * app starts them afresh.
 */
public class LibraryTestModule
{
    /**
     * These are static so tests can reach them without the module instance. Every construction
     * resets them, so state set by one app never reaches the next.
     */
    static boolean htmlLibraryShipped;
    static Map<String, Boolean> settings;
    static boolean serverUsed;
    static TestAuthentication authentication;

    final AssetUtils assetUtils;
    final SettingsService settingsService;

    LibraryTestModule(Context context)
    {
        htmlLibraryShipped = true;
        settings = new HashMap<String, Boolean>();
        serverUsed = false;
        authentication = new TestAuthentication();
        assetUtils = new AssetUtils(context)
        {
            @Override
            public boolean isHtmlLibraryAvailable()
            {
                // Both conditions must hold: setting the field to false hides the page even when
                // the asset exists, while true leaves the answer to the real check.
                return htmlLibraryShipped && super.isHtmlLibraryAvailable();
            }
        };
        settingsService = new SettingsService(context)
        {
            @Override
            public Boolean getBoolean(String key)
            {
                // A key present in the map wins even when its value is null. For example, put("x",
                // false) makes getBoolean("x") return false whatever the properties file says.
                return settings.containsKey(key) ? settings.get(key) : super.getBoolean(key);
            }

            // No server unless serverUsed: library updates and cover loads fail at once.
            @Override
            public String getServerUrl()
            {
                return serverUsed ? super.getServerUrl() : "";
            }
        };
    }

    /**
     * Accepts any username and password.
     */
    static class TestAuthentication implements AuthenticationProvider
    {
        private final SignalImpl<Boolean> _changedSignal = new SignalImpl<Boolean>();
        private boolean _authenticated;

        @Override
        public Signal<Boolean> getAuthenticationChangedSignal()
        {
            return _changedSignal;
        }

        @Override
        public boolean isAuthenticated()
        {
            return _authenticated;
        }

        @Override
        public void signIn(String username, String password)
        {
            // The flag is set before dispatch so that listeners calling isAuthenticated see the
            // new state.
            _authenticated = true;
            _changedSignal.dispatch(true);
        }

        @Override
        public void signOut()
        {
            _authenticated = false;
            _changedSignal.dispatch(false);
        }
    }
}
