/*
 * Calls signOut on the AuthenticationProvider; createSignOut makes the library model its owner,
 * registered as state-changing.
 */
package com.obmelio.library.operation;

import com.obmelio.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignOut extends Operation<Void>
{
    @Inject
    AuthenticationProvider _authenticationProvider;

    SignOut(OperationOwner owner)
    {
        super(owner, true);
    }

    @Override
    protected void doWork()
    {
        _authenticationProvider.signOut();
    }
}
