/*
 * Declares an empty utility class with no members.
 */
package com.obmelio.utils;

public class AlertUtils
{
}
