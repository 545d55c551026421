/*
 * Declares AuthenticationHandler, an injectable class with only an empty constructor.
 */
package com.obmelio.auth;

import javax.inject.Inject;

public class AuthenticationHandler
{
    @Inject
    public AuthenticationHandler()
    {
    }
}
