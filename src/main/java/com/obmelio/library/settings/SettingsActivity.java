/*
 * Hosts the settings screen: it sets the title and places one SettingsFragment in the activity's
 * content view.
 */
package com.obmelio.library.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen that the JavaScript settingsService opens. It shows SettingsFragment.
 */
public class SettingsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(com.obmelio.R.string.settings_title);
        // After recreation the framework restores the fragment itself.
        if (savedInstanceState == null)
        {
            // replace puts the fragment straight into the root content container, with no layout
            // of its own.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
