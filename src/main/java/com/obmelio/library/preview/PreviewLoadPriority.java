/*
 * Ranks preview loads so that a queue sorted by compareTo puts the most urgent first. Rank comes
 * first from the load reason, then from a sequence number taken from one process-wide counter. The
 * generator keeps a fixed reason and stamps each new priority with the next sequence number.
 */
package com.obmelio.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The order in which preview loads run: a cover in view before a memory prefetch before a disk
 * prefetch, and within one reason the latest request first.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
    public enum LoadReason
    {
        IN_VIEW, PREFETCH_MEMORY, PREFETCH_DISK
    }

    /**
     * Shared by every instance, so sequence numbers rise across all reasons and threads without
     * repeating.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final LoadReason _reason;
    private final long _sequence;

    public PreviewLoadPriority(LoadReason reason)
    {
        _reason = reason;
        _sequence = SEQUENCE.incrementAndGet();
    }

    public LoadReason getReason()
    {
        return _reason;
    }

    @Override
    public int compareTo(PreviewLoadPriority other)
    {
        int byReason = _reason.compareTo(other._reason);
        // Reasons compare in declared order, so IN_VIEW sorts before PREFETCH_DISK. For equal
        // reasons the operands are swapped, so the larger sequence sorts first: sequence 7
        // compared with sequence 5 gives a negative result, and 7 comes first.
        return byReason != 0 ? byReason : Long.compare(other._sequence, _sequence);
    }

    /** Hands out priorities for one reason, each newer than the last. */
    public static class PreviewLoadPriorityGenerator
    {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason)
        {
            _reason = reason;
        }

        public PreviewLoadPriority generate()
        {
            return new PreviewLoadPriority(_reason);
        }
    }
}
