/*
 * A dialog fragment whose sign-in button hands the typed user name and password to the hosting
 * activity, which must implement ISignInHandler. signIn shows a progress dialog and adds a
 * one-shot handler to the operation's work-done signal. That handler moves to the UI thread, where
 * showResult either reveals the error line or closes the fragment. _progress also acts as a guard,
 * so each sign-in's result is handled once.
 */
package com.obmelio.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.library.operation.Operation;
import com.obmelio.library.operation.SignIn;
import com.obmelio.signal.Signal;

import javax.inject.Inject;

/**
 * Asks for user name and password and signs in through the activity, an ISignInHandler. A
 * progress dialog shows while the SignIn runs; a failure is shown in the dialog, success closes it.
 */
public class AuthenticationFragment extends DialogFragment
{
    @Inject
    AuthProgressDialogFactory _authProgressDialogFactory;

    private View _view;
    private ProgressDialog _progress;

    public AuthenticationFragment()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().setTitle(R.string.auth_title);
        _view = inflater.inflate(R.layout.fragment_authentication, container, false);
        _view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                signIn();
            }
        });
        return _view;
    }

    private void signIn()
    {
        final Activity activity = getActivity();
        // Hides the error line left by an earlier failed attempt before retrying.
        _view.findViewById(R.id.auth_error).setVisibility(View.GONE);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ISignInHandler.
        SignIn operation = ((ISignInHandler) activity).signIn(text(R.id.auth_username), text(R.id.auth_password));
        if (operation == null)
        {
            // The handler runs the sign-in once the current state-changing operation ends.
            dismiss();
            return;
        }
        _progress = _authProgressDialogFactory.create(activity);
        _progress.show();
        // Views are only touched through runOnUiThread, whatever thread dispatches the signal.
        Signal.Handler<Operation<Void>> doneHandler = new Signal.Handler<Operation<Void>>()
        {
            @Override
            public void onDispatch(final Operation<Void> done)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showResult(done);
                    }
                });
            }
        };
        operation.getWorkDoneSignal().addOnce(doneHandler);
        if (operation.isDone())
        {
            // It finished before the handler was added.
            doneHandler.onDispatch(operation);
        }
    }

    private void showResult(Operation<Void> operation)
    {
        // If the operation finishes between addOnce and the isDone check, showResult can run
        // twice. The second run finds _progress null and returns, so the dialog is dismissed once.
        if (_progress == null)
        {
            return;
        }
        _progress.dismiss();
        _progress = null;
        // A throwable means failure: the fragment stays open with its error line visible, ready
        // for another try.
        if (operation.getThrowable() != null)
        {
            _view.findViewById(R.id.auth_error).setVisibility(View.VISIBLE);
        }
        else if (isAdded())
        {
            // The isAdded check skips dismissing a fragment that is no longer attached to an
            // activity.
            dismiss();
        }
    }

    private String text(int id)
    {
        // Reads the current text of the EditText with this id in the inflated view.
        return ((EditText) _view.findViewById(id)).getText().toString();
    }
}
