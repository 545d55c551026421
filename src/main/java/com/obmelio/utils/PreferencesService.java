/*
 * Reads and writes booleans in the app's default SharedPreferences, turning each resource id into
 * its key string through the context, so callers never handle raw key names.
 */
package com.obmelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's stored answers, keyed by the string resource that names them. An unset key reads as
 * null.
 */
@Singleton
public class PreferencesService
{
    private final Context _context;
    private final SharedPreferencesFactory _preferencesFactory;

    @Inject
    public PreferencesService(Context context, SharedPreferencesFactory preferencesFactory)
    {
        _context = context;
        _preferencesFactory = preferencesFactory;
    }

    public Boolean getBoolean(int keyId)
    {
        SharedPreferences prefs = _preferencesFactory.getDefaultSharedPreferences();
        String key = _context.getString(keyId);
        // contains is checked first because getBoolean alone cannot tell a stored false from a
        // missing key. A missing key yields null rather than the false default.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public void setBoolean(int keyId, boolean value)
    {
        _preferencesFactory.getDefaultSharedPreferences().edit().putBoolean(_context.getString(keyId), value).apply();
    }
}
