/*
 * All state lives in unsynchronized maps and a queue, so every entry point and the load callbacks
 * run on the main thread. Loads are asked for by loadPreview and by the two window setters;
 * request keeps one Request per folio id and queues it by priority, runQueued starts up to three,
 * and finished, posted back to the main thread, caches or records the image, calls the waiting
 * handlers and starts the next load. Failed or cancelled loads notify no one.
 */
package com.obmelio.library.preview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obmelio.configuration.SettingsService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.model.Folio;
import com.obmelio.model.Orientation;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.signal.Signal;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cover images of the library's folios. A preview is fetched from the library server at
 * {ServerUrl}/folios/{id}/preview_{orientation}.jpg through the ImageLoader, which keeps the file in
 * its disc cache; a FolioPreviewRecord notes each file kept for a folio in the disk window. The
 * decoded covers of the memory window stay in memory. Loads run in PreviewLoadPriority order, a few
 * at a time. Call on the main thread.
 */
@Singleton
public class FolioPreviewProvider
{
    /**
     * With five queued requests three start at once; each finish starts the next.
     */
    private static final int MAX_RUNNING_LOADS = 3;
    /**
     * Decode height is width times 4/3: 300 gives 400.
     */
    private static final float COVER_ASPECT = 4f / 3f;

    @Inject
    ImageLoader _imageLoader;

    @Inject
    SettingsService _settingsService;

    @Inject
    PersistenceManager _persistenceManager;

    /**
     * finished posts here, so loader callbacks from other threads touch the maps on the main
     * thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Bitmap> _memoryCache = new HashMap<String, Bitmap>();
    /**
     * One Request per folio id, from the first ask until its load finishes or a cancel drops it;
     * it may be queued or running.
     */
    private final Map<String, Request> _requests = new HashMap<String, Request>();
    /**
     * Polls the request whose priority compares lowest, the most urgent, first.
     */
    private final PriorityQueue<Request> _queue = new PriorityQueue<Request>();
    private Set<String> _memoryWindow = new HashSet<String>();
    private Set<String> _diskWindow = new HashSet<String>();
    /**
     * Kept so a new decode width can request the same folios again.
     */
    private List<Folio> _memoryFolios = new ArrayList<Folio>();
    private int _running;
    /**
     * Zero until set, which makes loads run without a target size.
     */
    private int _portraitWidth;
    /**
     * The setter only stores it; later URLs and record ids use it.
     */
    private Orientation _orientation = Orientation.PORTRAIT;

    @Inject
    public FolioPreviewProvider()
    {
    }

    /** A wanted preview: the folio, how urgent, and who waits for the image. */
    private class Request implements Comparable<Request>
    {
        final Folio folio;
        PreviewLoadPriority priority;
        /**
         * Every view waiting on the same folio shares one load.
         */
        final List<Signal.Handler<Bitmap>> handlers = new ArrayList<Signal.Handler<Bitmap>>();

        Request(Folio folio, PreviewLoadPriority priority)
        {
            this.folio = folio;
            this.priority = priority;
        }

        @Override
        public int compareTo(Request other)
        {
            // Priority is changed only while the request is out of the queue, because
            // PriorityQueue does not reorder entries in place.
            return priority.compareTo(other.priority);
        }
    }

    /** Covers are decoded at this width; a change drops the decoded covers of the old width. */
    public void setPortraitWidthToCache(int width)
    {
        // Zero, negative and unchanged widths are ignored; a new width drops all decoded covers
        // and requests the memory window again.
        if (width > 0 && width != _portraitWidth)
        {
            _portraitWidth = width;
            _memoryCache.clear();
            setFoliosToCacheInMemory(_memoryFolios);
        }
    }

    public void setHighPriorityPrefetchingOrientation(Orientation orientation)
    {
        _orientation = orientation;
    }

    /** Keeps the covers of these folios decoded in memory and drops the others. */
    public void setFoliosToCacheInMemory(List<Folio> folios)
    {
        _memoryFolios = new ArrayList<Folio>(folios);
        _memoryWindow = new HashSet<String>();
        for (Folio folio : folios)
        {
            _memoryWindow.add(folio.getId());
        }
        // With window A, B over cached A, C, C is dropped and B is requested.
        _memoryCache.keySet().retainAll(_memoryWindow);
        for (Folio folio : folios)
        {
            if (!_memoryCache.containsKey(folio.getId()))
            {
                request(folio, new PreviewLoadPriority(PreviewLoadPriority.LoadReason.PREFETCH_MEMORY));
            }
        }
        runQueued();
    }

    /** Keeps the cover files of these folios on disk and deletes those of the others. */
    public void setFoliosToCacheOnDisk(List<Folio> folios)
    {
        Set<String> window = new HashSet<String>();
        for (Folio folio : folios)
        {
            window.add(folio.getId());
        }
        // Replaced first, so loads finishing later record against the new window.
        _diskWindow = window;
        try
        {
            Dao<FolioPreviewRecord, String> dao = getDao();
            // A folio outside the window loses its files and rows for every orientation.
            for (FolioPreviewRecord record : dao.queryForAll())
            {
                if (!window.contains(record.getFolioId()))
                {
                    new File(record.getPath()).delete();
                    dao.deleteById(record.getId());
                }
            }
            for (Folio folio : folios)
            {
                // Only the current orientation is checked; a missing row or a row whose file is
                // gone triggers a prefetch.
                if (!isOnDisk(dao.queryForId(recordId(folio))))
                {
                    request(folio, new PreviewLoadPriority(PreviewLoadPriority.LoadReason.PREFETCH_DISK));
                }
            }
        }
        catch (SQLException e)
        {
            // On a database error the remaining disk steps are skipped, but queued loads still
            // start.
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot read the preview records");
        }
        runQueued();
    }

    /** Hands the folio's cover to the handler, at once when it is in memory. */
    public void loadPreview(Folio folio, PreviewLoadPriority priority, Signal.Handler<Bitmap> handler)
    {
        Bitmap preview = _memoryCache.get(folio.getId());
        if (preview != null)
        {
            // A memory hit calls the handler before returning and makes no request.
            handler.onDispatch(preview);
            return;
        }
        // A second ask for a queued folio adds its handler and may raise the priority.
        request(folio, priority).handlers.add(handler);
        runQueued();
    }

    /** The handler no longer wants the folio's cover. */
    public void cancelPreview(Folio folio, Signal.Handler<Bitmap> handler)
    {
        Request request = _requests.get(folio.getId());
        if (request != null)
        {
            // A running request is not in the queue, so it stays in _requests and finishes without
            // this handler.
            request.handlers.remove(handler);
            // A queued request that nobody waits for and no window wants is dropped.
            if (request.handlers.isEmpty() && !_memoryWindow.contains(folio.getId()) && !_diskWindow.contains(folio.getId())
                    && _queue.remove(request))
            {
                _requests.remove(folio.getId());
            }
        }
    }

    /** The server address of the folio's cover in the current orientation. */
    public String getPreviewUrl(Folio folio)
    {
        // With orientation PORTRAIT and id "a b" the path ends /folios/a%20b/preview_portrait.jpg.
        return _settingsService.getServerUrl() + "/folios/" + Uri.encode(folio.getId()) + "/preview_"
                + _orientation.name().toLowerCase() + ".jpg";
    }

    private Request request(Folio folio, PreviewLoadPriority priority)
    {
        Request request = _requests.get(folio.getId());
        // A first ask queues at the given priority; a repeat changes nothing if it is less urgent
        // or the request is already running.
        if (request == null)
        {
            request = new Request(folio, priority);
            _requests.put(folio.getId(), request);
            _queue.add(request);
        }
        else if (priority.compareTo(request.priority) < 0 && _queue.remove(request))
        {
            // A more urgent ask moves the queued request forward.
            request.priority = priority;
            _queue.add(request);
        }
        return request;
    }

    private void runQueued()
    {
        while (_running < MAX_RUNNING_LOADS && !_queue.isEmpty())
        {
            final Request request = _queue.poll();
            // Counted before the load starts; finished gives the slot back.
            _running++;
            final String url = getPreviewUrl(request.folio);
            final ImageSize size = _portraitWidth > 0 ? new ImageSize(_portraitWidth, Math.round(_portraitWidth * COVER_ASPECT)) : null;
            // The loader gets no display options; the listener turns every outcome into a call to
            // finished.
            _imageLoader.loadImage(url, size, null, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, "No preview at %s", imageUri);
                    // Failure and cancellation notify no handler but drop the request, so a later
                    // ask starts a fresh load.
                    finished(request, url, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    finished(request, url, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    finished(request, url, null);
                }
            });
        }
    }

    private void finished(final Request request, final String url, final Bitmap preview)
    {
        // The loader may call back on its own thread.
        _mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                _running--;
                _requests.remove(request.folio.getId());
                if (preview != null)
                {
                    String folioId = request.folio.getId();
                    // The windows are read at finish time, so a folio that left a window while
                    // loading is neither cached nor recorded.
                    if (_memoryWindow.contains(folioId))
                    {
                        _memoryCache.put(folioId, preview);
                    }
                    if (_diskWindow.contains(folioId))
                    {
                        record(request.folio, url);
                    }
                    for (Signal.Handler<Bitmap> handler : request.handlers)
                    {
                        handler.onDispatch(preview);
                    }
                }
                // The freed slot goes to the next queued request.
                runQueued();
            }
        });
    }

    private void record(Folio folio, String url)
    {
        // The record points at the loader's disc cache file for the URL and is written only when
        // that file exists.
        File file = _imageLoader.getDiscCache().get(url);
        try
        {
            if (file != null && file.exists())
            {
                getDao().createOrUpdate(new FolioPreviewRecord(recordId(folio), folio.getId(), file.getPath()));
            }
        }
        catch (SQLException e)
        {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot record the preview of %s", folio.getId());
        }
    }

    private String recordId(Folio folio)
    {
        // Folio "a" in PORTRAIT gives "a/PORTRAIT", one record per folio and orientation.
        return folio.getId() + "/" + _orientation.name();
    }

    private static boolean isOnDisk(FolioPreviewRecord record)
    {
        // A row whose file no longer exists counts as not on disk.
        return record != null && new File(record.getPath()).exists();
    }

    private Dao<FolioPreviewRecord, String> getDao() throws SQLException
    {
        return _persistenceManager.createDao(FolioPreviewRecord.class);
    }
}
