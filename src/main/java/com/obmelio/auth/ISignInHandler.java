/*
 * Implemented by the activity that hosts AuthenticationFragment, which casts its activity to this
 * type.
 */
package com.obmelio.auth;

import com.obmelio.library.operation.SignIn;

public interface ISignInHandler
{
    /** Returns the started sign-in, or null when another state-changing operation runs. */
    SignIn signIn(String username, String password);
}
