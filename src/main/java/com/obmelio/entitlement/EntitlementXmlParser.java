/*
 * Declares EntitlementXmlParser, which has no fields or methods.
 */
package com.obmelio.entitlement;

public class EntitlementXmlParser
{
}
