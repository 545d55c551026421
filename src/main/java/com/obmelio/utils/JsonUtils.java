/*
 * An empty class that declares nothing but its default constructor.
 */
package com.obmelio.utils;

public class JsonUtils
{
}
