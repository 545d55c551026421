/*
 * Library screen fragment that inflates its fixed layout and, each time it resumes, may ask the
 * user to opt in to usage tracking. Its three services come from the application graph in the
 * constructor, before any lifecycle callback uses them.
 */
package com.obmelio;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.analytics.TrackerServiceUtils;
import com.obmelio.configuration.SettingsService;
import com.obmelio.utils.PreferencesService;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment
{
    
    @Inject
    PreferencesService _preferencesService;
    
    @Inject
    SettingsService _settingsService;
    
    @Inject
    TrackerServiceUtils _trackerServiceUtils;

    /**
     * Constructor
     */
    public HtmlLibraryFragment()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Retaining the instance keeps this fragment object, and its injected services, across
        // activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        Boolean showOptInDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        // A missing setting counts as false, and the prompt appears only while the opt-in
        // preference reads as null, so a stored true or false suppresses it.
        if (showOptInDialog != null && showOptInDialog) {
            Boolean isOptedIn = _preferencesService.getBoolean(R.string.pref_analytics_opt_in);
            if (isOptedIn == null) {
                _trackerServiceUtils.showEnableUsageTrackerPrompt(this.getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_html_library, container, false);
    }
}
