/*
 * Contract for sign-in state. Callers query isAuthenticated or listen on the changed signal, and
 * signIn reports failure only by throwing.
 */
package com.obmelio.auth;

import com.obmelio.signal.Signal;

/**
 * Signs the user in and out. The changed signal dispatches the new signed-in state.
 */
public interface AuthenticationProvider
{
    Signal<Boolean> getAuthenticationChangedSignal();

    boolean isAuthenticated();

    /** Throws when the server refuses the account or cannot be reached. */
    void signIn(String username, String password) throws Exception;

    void signOut();
}
