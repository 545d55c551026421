/*
 * Shows one modal opt-in dialog at a time and feeds the answer to
 * TrackerService.setTrackerEnabled. The singleton remembers the dialog it last showed, so a call
 * while that dialog is up does nothing.
 */
package com.obmelio.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obmelio.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the user whether usage may be tracked. The tracker stores the answer under the opt-in
 * preference and turns itself on or off.
 */
@Singleton
public class TrackerServiceUtils
{
    @Inject
    TrackerService _trackerService;

    /**
     * Set when a prompt is shown and cleared once either button is pressed.
     */
    private AlertDialog _prompt;

    @Inject
    public TrackerServiceUtils()
    {
    }

    public void showEnableUsageTrackerPrompt(Activity activity)
    {
        // A prompt still waiting for its answer is not shown a second time.
        if (_prompt != null && _prompt.isShowing())
        {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the allow button gives true. Deny stores false explicitly, so the settings
                // default no longer applies afterwards.
                _trackerService.setTrackerEnabled(which == DialogInterface.BUTTON_POSITIVE);
                _prompt = null;
            }
        };
        // One listener serves both buttons, and the dialog is not cancelable, so back or an
        // outside tap cannot close it without an answer.
        _prompt = new AlertDialog.Builder(activity)
                .setTitle(R.string.analytics_prompt_title)
                .setMessage(R.string.analytics_prompt_message)
                .setPositiveButton(R.string.analytics_prompt_allow, listener)
                .setNegativeButton(R.string.analytics_prompt_deny, listener)
                .setCancelable(false)
                .show();
    }
}
