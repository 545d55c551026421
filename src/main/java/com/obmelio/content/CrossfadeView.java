/*
 * Declares CrossfadeView as an empty class with no members.
 */
package com.obmelio.content;

public class CrossfadeView
{
}
