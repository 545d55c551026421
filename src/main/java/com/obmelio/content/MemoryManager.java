/*
 * Keeps a running byte estimate, under the instance lock, against a fixed budget of a quarter of
 * the maximum heap. A payload-less signal relays window invalidations.
 */
package com.obmelio.content;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the memory budget of loaded content. Each lifecycle update starts a new tally; content
 * beyond the near window is kept only while the tally fits the budget. Anyone whose content
 * changed invalidates the lifecycle windows, and the folio view recomputes them.
 */
@Singleton
public class MemoryManager
{
    /**
     * Example: with a 256 MB heap limit the budget is 64 MB.
     */
    private final long _budget = Runtime.getRuntime().maxMemory() / 4;
    private long _estimate = 0;
    private final SignalFactory.SignalImpl<Void> _windowsInvalidatedSignal;

    @Inject
    public MemoryManager(SignalFactory signalFactory)
    {
        _windowsInvalidatedSignal = signalFactory.createSignal();
    }

    public Signal<Void> getLifecycleWindowsInvalidatedSignal()
    {
        return _windowsInvalidatedSignal;
    }

    public void onLifecycleWindowsInvalidated()
    {
        // Dispatches null, since the signal carries Void.
        _windowsInvalidatedSignal.dispatch(null);
    }

    public synchronized void resetEstimate()
    {
        _estimate = 0;
    }

    /** Adds bytes to the tally if they fit the budget; returns whether they did. */
    public synchronized boolean addEstimate(long bytes)
    {
        // A refusal leaves the tally unchanged, so a smaller item offered later may still fit.
        if (_estimate + bytes > _budget)
        {
            return false;
        }
        _estimate += bytes;
        return true;
    }
}
