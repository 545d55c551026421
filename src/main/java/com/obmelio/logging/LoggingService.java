/*
 * Declares LoggingService, a class with no members.
 */
package com.obmelio.logging;

public class LoggingService
{
}
