/*
 * Injectable source of StorageLocation objects, so StorageUtils gets its locations through a
 * factory instead of calling new.
 */
package com.obmelio.utils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StorageLocationFactory
{
    @Inject
    public StorageLocationFactory()
    {
    }

    public StorageLocation create(String id, File root, boolean removable)
    {
        return new StorageLocation(id, root, removable);
    }
}
