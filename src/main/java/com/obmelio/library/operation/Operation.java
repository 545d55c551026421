/*
 * The executor decides the thread: doWork, the signals and operationComplete all run in the
 * Runnable it receives, so listeners must not assume the main thread. An operation starts at most
 * once; a second start throws DoubleStartException. _cancelled, _done, _throwable and the key are
 * volatile because the executor thread writes them and other threads read them.
 */
package com.obmelio.library.operation;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.ModificationKey;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A unit of background work. start registers it with its owner (a state-changing operation is
 * handed the owner's ModificationKey there), runs doWork on the executor, then dispatches the
 * work-done signal (not when cancelled), reports operationComplete and dispatches the removed
 * signal. T is the type of progress the operation reports.
 */
public abstract class Operation<T>
{
    public static class DoubleStartException extends Exception
    {
        public DoubleStartException(String message)
        {
            super(message);
        }
    }

    /**
     * A random UUID per instance, named in the DoubleStartException message.
     */
    private final String _id = UUID.randomUUID().toString();
    private final OperationOwner _owner;
    private final boolean _stateChanging;
    /**
     * getAndSet makes the second of two racing start calls throw.
     */
    private final AtomicBoolean _started = new AtomicBoolean(false);
    private final SignalImpl<Operation<T>> _workDoneSignal = new SignalImpl<Operation<T>>();
    private final SignalImpl<Operation<T>> _removedSignal = new SignalImpl<Operation<T>>();
    private volatile boolean _cancelled;
    private volatile boolean _done;
    private volatile Throwable _throwable;
    /**
     * Null until the owner calls provideKey; registerOperation runs before execute, so a
     * state-changing doWork sees the key.
     */
    protected volatile ModificationKey _modificationKey;

    protected Operation(OperationOwner owner, boolean stateChanging)
    {
        _owner = owner;
        _stateChanging = stateChanging;
    }

    /** The work itself, run on the executor. A thrown error becomes getThrowable(). */
    protected abstract void doWork() throws Exception;

    public String getId()
    {
        return _id;
    }

    public boolean isStateChanging()
    {
        return _stateChanging;
    }

    /** Called by the owner when it registers a state-changing operation. */
    public void provideKey(ModificationKey modificationKey)
    {
        _modificationKey = modificationKey;
    }

    public Throwable getThrowable()
    {
        return _throwable;
    }

    public boolean isCancelled()
    {
        return _cancelled;
    }

    /** Asks the work to stop; doWork checks isCancelled() between its steps. */
    public void cancel()
    {
        _cancelled = true;
    }

    /** True once the work has ended, just before the work-done signal. */
    public boolean isDone()
    {
        return _done;
    }

    public Signal<Operation<T>> getWorkDoneSignal()
    {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal()
    {
        return _removedSignal;
    }

    public void start(Executor executor) throws DoubleStartException
    {
        if (_started.getAndSet(true))
        {
            throw new DoubleStartException("Operation " + _id + " was already started");
        }
        // A null owner means no registration, no key and no completion report.
        if (_owner != null)
        {
            _owner.registerOperation(this);
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // An operation cancelled before it runs skips doWork but still reaches the
                    // completion steps.
                    if (!_cancelled)
                    {
                        doWork();
                    }
                }
                catch (Throwable t)
                {
                    // Any Throwable, Errors included, is logged and kept rather than rethrown, so
                    // the completion steps still run.
                    DpsLog.w(DpsLogCategory.MODEL, t, "%s failed", Operation.this.getClass().getSimpleName());
                    _throwable = t;
                }
                // Set before any signal, so work-done listeners read isDone() as true.
                _done = true;
                if (!_cancelled)
                {
                    _workDoneSignal.dispatch(Operation.this);
                }
                // Order: work-done signal, then the owner's report, then the removed signal, so
                // removed listeners run after the owner was told.
                if (_owner != null)
                {
                    _owner.operationComplete(Operation.this);
                }
                _removedSignal.dispatch(Operation.this);
            }
        });
    }
}
