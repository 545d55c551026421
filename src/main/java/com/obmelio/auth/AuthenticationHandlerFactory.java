/*
 * Declares AuthenticationHandlerFactory, an injectable class with only an empty constructor.
 */
package com.obmelio.auth;

import javax.inject.Inject;

public class AuthenticationHandlerFactory
{
    @Inject
    public AuthenticationHandlerFactory()
    {
    }
}
