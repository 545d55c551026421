/*
 * Declares a public class that has no members of its own.
 */
package com.obmelio.library.operation;

public class ViewFolio
{
}
