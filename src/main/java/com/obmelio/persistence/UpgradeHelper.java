/*
 * Keeps the last viewer version in a private preferences file. upgradeViewer compares that stored
 * version with the running one, and upgradeDatabase receives an open database and removes the
 * app's tables while keeping SQLite's own tables and metadata tables.
 */
package com.obmelio.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Steps that run once when the viewer or its database changes version. */
@Singleton
public class UpgradeHelper
{
    static final String PREFERENCES = "upgrade";
    static final String VIEWER_VERSION_KEY = "viewerVersion";

    private final Context _context;

    @Inject
    public UpgradeHelper(Context context)
    {
        _context = context;
    }

    /** Records the running viewer version; a change of version drops the caches of the old one. */
    public void upgradeViewer()
    {
        final SharedPreferences prefs = _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        final String previous = prefs.getString(VIEWER_VERSION_KEY, null);
        final String current = MainApplication.VIEWER_VERSION.toString();
        // Any difference between the stored and running strings counts, a downgrade included; on a
        // first run nothing is stored, so the version is only logged and recorded.
        if (!current.equals(previous))
        {
            DpsLog.i(DpsLogCategory.DATABASE, "Viewer upgraded from %s to %s", previous, current);
            if (previous != null)
            {
                // Deletes everything the cache directory holds but keeps the directory itself.
                deleteRecursively(_context.getCacheDir());
            }
            prefs.edit().putString(VIEWER_VERSION_KEY, current).apply();
        }
    }

    /**
     * The stored tables are a cache of what the server and the folios hold: a new schema version drops
     * them, and they are created again on first use.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        DpsLog.i(DpsLogCategory.DATABASE, "Upgrading database from %d to %d", oldVersion, newVersion);
        final List<String> tables = new ArrayList<String>();
        // LIKE treats "_" as any single character, so every table whose name ends in "metadata"
        // after at least one character is kept, such as Android's android_metadata.
        final Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
            new String[] { "table", "%_metadata" });
        try
        {
            while (cursor.moveToNext())
            {
                tables.add(cursor.getString(0));
            }
        }
        finally
        {
            cursor.close();
        }
        // All names are gathered and the cursor closed before any drop, so the sqlite_master scan
        // is not changed while it is being read.
        for (String table : tables)
        {
            // Names starting with "sqlite_" belong to SQLite itself and are left in place.
            if (!table.startsWith("sqlite_"))
            {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
        }
    }

    private static void deleteRecursively(java.io.File file)
    {
        final java.io.File[] children = file.listFiles();
        if (children != null)
        {
            for (java.io.File child : children)
            {
                deleteRecursively(child);
                child.delete();
            }
        }
    }
}
