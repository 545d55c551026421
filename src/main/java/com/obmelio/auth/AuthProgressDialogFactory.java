/*
 * Builds, but does not show, the indeterminate progress dialog that AuthenticationFragment shows
 * and dismisses.
 */
package com.obmelio.auth;

import android.app.ProgressDialog;
import android.content.Context;

import com.obmelio.R;

import javax.inject.Inject;

/**
 * Makes the spinner shown while a sign-in runs.
 */
public class AuthProgressDialogFactory
{
    @Inject
    public AuthProgressDialogFactory()
    {
    }

    public ProgressDialog create(Context context)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.auth_signing_in));
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it; only code such as
        // AuthenticationFragment.showResult dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
