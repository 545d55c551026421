/*
 * Hands out the default SharedPreferences that PreferenceManager picks for the held context, so
 * every caller reads and writes the same file.
 */
package com.obmelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedPreferencesFactory
{
    private final Context _context;

    @Inject
    public SharedPreferencesFactory(Context context)
    {
        _context = context;
    }

    public SharedPreferences getDefaultSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(_context);
    }
}
