/*
 * Declares DirectEntitlementService, which has no fields or methods.
 */
package com.obmelio.entitlement;

public class DirectEntitlementService
{
}
