/*
 * Lists the volumes that folios can live on, building the list afresh on each call from the app's
 * files directory and the per-volume directories that Context.getExternalFilesDirs returns.
 * getLocation finds an id by doing the same rebuild, so the id of a volume that has disappeared
 * resolves to null. The changed signal fires on every media mount or removal broadcast. The filter
 * needs the file data scheme because those broadcasts carry the volume path as a file URI and
 * would not match without it.
 */
package com.obmelio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's storage volumes: "internal" (the app's files directory) and "external0".. (the app's
 * directories on shared and removable storage). The changed signal fires when media is mounted or
 * removed.
 */
@Singleton
public class StorageUtils
{
    public static final String INTERNAL_ID = "internal";
    public static final String EXTERNAL_ID_PREFIX = "external";

    private final Context _context;
    private final StorageLocationFactory _locationFactory;
    private final SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(Context context, SignalFactory signalFactory, StorageLocationFactory locationFactory)
    {
        _context = context;
        _locationFactory = locationFactory;
        _storageChangedSignal = signalFactory.createSignal();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addDataScheme("file");
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The payload is always null, so listeners learn only that something changed and
                // must call getLocations to see the new set.
                _storageChangedSignal.dispatch(null);
            }
        };
        // From Android 13, a receiver registered at runtime must declare an export flag. The
        // two-argument call remains for earlier versions, which lack that parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            _context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            _context.registerReceiver(receiver, filter);
        }
    }

    public Signal<Void> getStorageChangedSignal()
    {
        return _storageChangedSignal;
    }

    public List<StorageLocation> getLocations()
    {
        List<StorageLocation> locations = new ArrayList<StorageLocation>();
        locations.add(_locationFactory.create(INTERNAL_ID, _context.getFilesDir(), false));
        File[] externalDirs = _context.getExternalFilesDirs(null);
        for (int i = 0; i < externalDirs.length; i++)
        {
            // A volume that is not available shows as a null entry.
            if (externalDirs[i] != null)
            {
                // The index comes from the array position, not from how many entries were added,
                // so ids stay fixed when an earlier volume is missing: for [dirA, null, dirC] the
                // ids are external0 and external2.
                locations.add(_locationFactory.create(EXTERNAL_ID_PREFIX + i, externalDirs[i], true));
            }
        }
        return locations;
    }

    /** The location with the given id, or null when no such volume is present. */
    public StorageLocation getLocation(String volumeId)
    {
        for (StorageLocation location : getLocations())
        {
            if (location.getId().equals(volumeId))
            {
                return location;
            }
        }
        return null;
    }
}
