/*
 * Checks the ordering of preview load priorities, where a smaller value means the preview loads
 * earlier.
 */
package com.obmelio.library.preview;

import static org.junit.Assert.assertTrue;

import com.obmelio.library.preview.PreviewLoadPriority.LoadReason;
import com.obmelio.library.preview.PreviewLoadPriority.PreviewLoadPriorityGenerator;

import org.junit.Test;

public class PreviewLoadPriorityTest
{
    @Test
    public void coversInViewComeFirstAndNewerRequestsBeforeOlder()
    {
        final PreviewLoadPriorityGenerator inView = new PreviewLoadPriorityGenerator(LoadReason.IN_VIEW);
        final PreviewLoadPriority diskPrefetch = new PreviewLoadPriority(LoadReason.PREFETCH_DISK);
        // Priorities from one generator carry increasing sequence numbers, and a later one sorts
        // first. The reason outranks creation order: the disk prefetch made before both in-view
        // priorities still sorts after the memory prefetch made after them. The resulting order is
        // newer in-view, then older in-view, then memory prefetch, then disk prefetch.
        final PreviewLoadPriority older = inView.generate();
        final PreviewLoadPriority newer = inView.generate();
        final PreviewLoadPriority memoryPrefetch = new PreviewLoadPriority(LoadReason.PREFETCH_MEMORY);

        assertTrue(newer.compareTo(older) < 0);
        assertTrue(older.compareTo(memoryPrefetch) < 0);
        assertTrue(memoryPrefetch.compareTo(diskPrefetch) < 0);
    }
}
