/*
 * Shows one switch that mirrors the tracker service's enabled flag. User toggles are written to
 * the service. Changes from elsewhere arrive through the service's signal and are posted to the
 * switch. The handler is added when the view is built and removed when it is torn down, so it
 * never touches a destroyed view.
 */
package com.obmelio.library.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.analytics.TrackerService;
import com.obmelio.signal.Signal;

import javax.inject.Inject;

/**
 * The usage-tracking switch, bound both ways to the tracker's enabled state.
 */
public class SettingsFragment extends Fragment
{
    @Inject
    TrackerService _trackerService;

    private Switch _trackingSwitch;

    private final Signal.Handler<Boolean> _trackerEnabledHandler = new Signal.Handler<Boolean>()
    {
        @Override
        public void onDispatch(final Boolean enabled)
        {
            // The signal may dispatch off the UI thread, so the update is posted to the switch's
            // own thread.
            _trackingSwitch.post(new Runnable()
            {
                @Override
                public void run()
                {
                    _trackingSwitch.setChecked(enabled);
                }
            });
        }
    };

    public SettingsFragment()
    {
        // Injection runs in the constructor, so _trackerService is set before onCreateView can
        // read it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        _trackingSwitch = (Switch) view.findViewById(R.id.settings_usage_tracking);
        // Set before the listener is attached, so seeding the initial state does not write back to
        // the service.
        _trackingSwitch.setChecked(_trackerService.getTrackerEnabled());
        _trackingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
        _trackerService.getTrackerEnabledSignal().add(_trackerEnabledHandler);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Removed before the view goes away; otherwise later dispatches would post to a stale
        // switch.
        _trackerService.getTrackerEnabledSignal().remove(_trackerEnabledHandler);
        super.onDestroyView();
    }
}
