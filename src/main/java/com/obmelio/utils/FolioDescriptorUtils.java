/*
 * An empty class with no fields or methods of its own.
 */
package com.obmelio.utils;

public class FolioDescriptorUtils
{
}
