/*
 * Declares the subscribe side of a signal: handlers can be added permanently or for one dispatch,
 * and removed, while dispatching is left to implementations.
 */
package com.obmelio.signal;

/** Something that tells its handlers about each value it dispatches. */
public interface Signal<T>
{
    interface Handler<T>
    {
        void onDispatch(T value);
    }

    /** Adds the handler; adding it again has no effect. */
    void add(Handler<T> handler);

    /** Adds the handler for the next dispatch only. */
    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);
}
