/*
 * Declares WebViewActivity as an empty class with no members.
 */
package com.obmelio;

public class WebViewActivity
{
}
