/*
 * Declares an injectable singleton with no members beyond its constructor.
 */
package com.obmelio.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapUtils
{
    @Inject
    public BitmapUtils()
    {
    }
}
