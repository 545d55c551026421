/*
 * Creates SignalImpl objects, each a standalone signal whose owner calls dispatch. add, addOnce
 * and remove share the object's lock with the snapshot step of dispatch, but the handlers
 * themselves run outside that lock, against a copy taken before the one-time entries are cleared.
 */
package com.obmelio.signal;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory
{
    @Inject
    public SignalFactory()
    {
    }

    public <T> SignalImpl<T> createSignal()
    {
        return new SignalImpl<T>();
    }

    /** A signal that its owner dispatches. Handlers run on the dispatching thread, in the order added. */
    public static class SignalImpl<T> implements Signal<T>
    {
        // handler -> true when it is to be removed after its first dispatch
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

        @Override
        public synchronized void add(Handler<T> handler)
        {
            // Re-adding a handler keeps its place in the order but clears a one-time flag, so a
            // handler first added once becomes permanent.
            _handlers.put(handler, Boolean.FALSE);
        }

        @Override
        public synchronized void addOnce(Handler<T> handler)
        {
            // A handler that is already present, whether once or permanent, keeps its current
            // flag.
            if (!_handlers.containsKey(handler))
            {
                _handlers.put(handler, Boolean.TRUE);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler)
        {
            _handlers.remove(handler);
        }

        public void dispatch(T value)
        {
            final Map<Handler<T>, Boolean> handlers;
            synchronized (this)
            {
                // A handler added by a running handler waits for the next dispatch, and one
                // removed meanwhile still runs this time.
                handlers = new LinkedHashMap<Handler<T>, Boolean>(_handlers);
                _handlers.values().removeIf(Boolean::booleanValue);
            }
            for (Handler<T> handler : handlers.keySet())
            {
                handler.onDispatch(value);
            }
        }
    }
}
