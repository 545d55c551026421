/*
 * Immutable description of one storage volume. Only canWrite reaches the file system; the getters
 * return what the constructor was given.
 */
package com.obmelio.utils;

import android.os.Environment;

import java.io.File;

/**
 * A storage volume the app keeps folios on: an id that folios store, and the root directory.
 */
public class StorageLocation
{
    private final String _id;
    private final File _root;
    private final boolean _removable;

    public StorageLocation(String id, File root, boolean removable)
    {
        _id = id;
        _root = root;
        _removable = removable;
    }

    public String getId()
    {
        return _id;
    }

    public File getRoot()
    {
        return _root;
    }

    /** A removable volume counts only while it is mounted writable. */
    public boolean canWrite()
    {
        if (_removable && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(_root)))
        {
            return false;
        }
        // A missing root is created on demand, so this check may create directories. A path that
        // exists as a plain file, or that cannot be created, makes the location unwritable.
        return (_root.isDirectory() || _root.mkdirs()) && _root.canWrite();
    }
}
