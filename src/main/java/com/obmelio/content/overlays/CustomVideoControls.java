/*
 * Declares an empty class with no members or behaviour.
 */
package com.obmelio.content.overlays;

public class CustomVideoControls
{
}
