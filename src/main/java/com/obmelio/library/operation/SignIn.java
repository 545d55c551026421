/*
 * Holds the credentials passed to OperationFactory.createSignIn and hands them unchanged to signIn
 * in doWork; being state-changing, it is given its owner's key on start but does not use it.
 */
package com.obmelio.library.operation;

import com.obmelio.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs in through the AuthenticationProvider; a refusal becomes getThrowable().
 */
public class SignIn extends Operation<Void>
{
    @Inject
    AuthenticationProvider _authenticationProvider;

    private final String _username;
    private final String _password;

    SignIn(OperationOwner owner, String username, String password)
    {
        super(owner, true);
        _username = username;
        _password = password;
    }

    @Override
    protected void doWork() throws Exception
    {
        _authenticationProvider.signIn(_username, _password);
    }
}
