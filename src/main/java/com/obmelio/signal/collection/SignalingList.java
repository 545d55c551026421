/*
 * Declares a List with three signals: items gained, items lost, and the whole list after a
 * reordering.
 */
package com.obmelio.signal.collection;

import com.obmelio.signal.Signal;

import java.util.List;

/** A list that signals the items it gains and loses, and a change of their order. */
public interface SignalingList<E> extends List<E>
{
    Signal<List<E>> getAddSignal();

    Signal<List<E>> getRemoveSignal();

    /** Dispatches the whole list after its order changed. */
    Signal<List<E>> getReorderSignal();
}
