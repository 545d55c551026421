/*
 * Keeps the preview provider's memory and disk caches focused on the rows around the part of the
 * cover grid that is shown. Scroll callbacks and layout changes both feed updateCachingWindows. It
 * builds a small window of rows for memory and a wide window for disk, collects the folios of
 * every row in each window, and hands the lists to the provider. The last position used for each
 * cache decides whether that cache needs a new update. A layout change clears both positions, so
 * both windows are rebuilt.
 */
package com.obmelio.library;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.model.Folio;
import com.obmelio.model.Orientation;

import java.util.ArrayList;
import java.util.List;

public class PreviewCachingStrategy extends DataSetObserver implements View.OnLayoutChangeListener, AbsListView.OnScrollListener {
    /**
     * Number of rows kept in memory on each side of the visible rows.
     */
    private static final int MEMORY_NUMBER_OF_ITEM_BUFFER = 8;

    /**
     * The disk window spans 500 rows on each side but is rebuilt only after the first visible row
     * moves at least 250 rows, so disk work happens far less often than memory work.
     */
    private static final int DISK_NUMBER_OF_ITEM_BUFFER = 500;
    private static final int MINIMUM_DISK_THRESHOLD_TO_UPDATE = 250;

    private final FolioPreviewProvider _previewProvider;
    private final CoverGridView _view;

    /**
     * -1 means no window has been applied yet, which forces the next update.
     */
    private int _lastMemoryUpdatePosition = -1;
    private int _lastDiskUpdatePosition = -1;
    
    public PreviewCachingStrategy(CoverGridView view, FolioPreviewProvider provider) {
        this._previewProvider = provider;

        // The strategy starts with the Portrait orientation.
        _previewProvider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);

        this._view = view;
        // Layout changes, such as a resize that changes how many rows fit, re-run the caching.
        this._view.addOnLayoutChangeListener(this);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	updateCachingWindows(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Applies a caching strategy to the set of all folio preview images based on the position of the first visible
     * item in the view.
     */
    private void updateCachingWindows(int firstVisibleItem, int numVisibleItems, int numItems) {
        // Nothing happens while the grid is empty or shows no rows, and the stored positions stay
        // untouched.
        if (numVisibleItems > 0 && numItems > 0) {
            // Update the memory cache whenever the first visible item has changed since our last update.
            // This also handles the initial case where the _lastMemoryUpdatePosition is negative.
            if (_lastMemoryUpdatePosition != firstVisibleItem) {
                // For first visible row 20, 5 visible rows and 100 rows: min = max(0, 12) = 12 and
                // max = min(99, 20 + 4 + 8) = 32, so rows 12 to 32 are cached in memory.
                int minIndexInclusive = Math.max(0, firstVisibleItem - MEMORY_NUMBER_OF_ITEM_BUFFER);
                int maxIndexInclusive = Math.max(0, Math.min(numItems - 1, firstVisibleItem + (numVisibleItems - 1) + MEMORY_NUMBER_OF_ITEM_BUFFER));

                // Note: We use (max - min + 1) as the size for the folios list since all the elements will be added to
                // it and we don't have to grow.
                List<Folio> folios = new ArrayList<>(maxIndexInclusive - minIndexInclusive + 1);

                for (int index = minIndexInclusive; index <= maxIndexInclusive; index++) {
                    // Each grid item is a row holding a list of folios; null rows are skipped.
                    List<Folio> foliosAtIndex = (List<Folio>) _view.getItemAtPosition(index);
                    if (foliosAtIndex != null) {
                        folios.addAll(foliosAtIndex);
                    }
                }

                _previewProvider.setFoliosToCacheInMemory(folios);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "In-memory cache adjusted to window: (%d, %d)", minIndexInclusive, maxIndexInclusive);
                _lastMemoryUpdatePosition = firstVisibleItem;
            }

            // Update the disk cache, but only if we have moved beyond the given threshold since our last update
            // This also handles the initial case where the _lastDiskUpdatePosition is invalid.
            if (_lastDiskUpdatePosition == -1 || Math.abs(_lastDiskUpdatePosition - firstVisibleItem) >= MINIMUM_DISK_THRESHOLD_TO_UPDATE) {
                // With the same 20, 5 and 100, min clamps to 0 and max to 99, so the whole list
                // falls inside the disk window.
                int minIndexInclusive = Math.max(0, firstVisibleItem - DISK_NUMBER_OF_ITEM_BUFFER);
                int maxIndexInclusive = Math.max(0, Math.min(numItems - 1, firstVisibleItem + (numVisibleItems - 1) + DISK_NUMBER_OF_ITEM_BUFFER));

                // Note: We use (max - min + 1) as the size for the folios list since all the elements will be added to
                // it and we don't have to grow.
                List<Folio> folios = new ArrayList<>(maxIndexInclusive - minIndexInclusive + 1);

                for (int index = minIndexInclusive; index <= maxIndexInclusive; index++) {
                    List<Folio> foliosAtIndex = (List<Folio>) _view.getItemAtPosition(index);
                    if (foliosAtIndex != null) {
                        folios.addAll(foliosAtIndex);
                    }
                }

                _previewProvider.setFoliosToCacheOnDisk(folios);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "On-disk cache adjusted to window: (%d, %d)", minIndexInclusive, maxIndexInclusive);

                _lastDiskUpdatePosition = firstVisibleItem;
            }
        }
    }

    private void invalidateCurrentCachingWindow() {
        // Reset the state to force the update.
        _lastDiskUpdatePosition = -1;
        _lastMemoryUpdatePosition = -1;
    }
    
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Counts the rows currently laid out; with none, the range is at most 0 and no update
        // runs.
        final int visibleRange = _view.getLastVisiblePosition() - _view.getFirstVisiblePosition() + 1;

        if (visibleRange > 0) {
            // Clearing both positions makes the update below rebuild both windows even when the
            // first visible row is unchanged.
            invalidateCurrentCachingWindow();

            updateCachingWindows(_view.getFirstVisiblePosition(), visibleRange, _view.getAdapter().getCount());
        }
    }
}
