/*
 * Declares a public class that has no members at all.
 */
package com.obmelio.library.operation;

public class PersistenceUtils
{
}
