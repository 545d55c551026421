/*
 * An empty class: it declares no members beyond the default constructor.
 */
package com.obmelio.utils;

public class FileUtils
{
}
