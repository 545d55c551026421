/*
 * Declares a Map with signals for values gained and lost, a bulk key removal that dispatches once,
 * and a clone that has its own signals.
 */
package com.obmelio.signal.collection;

import com.obmelio.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A map that signals the values it gains and loses. */
public interface SignalingMap<K, V> extends Map<K, V>
{
    Signal<List<V>> getAddSignal();

    Signal<List<V>> getRemoveSignal();

    /** Removes every key given, with one remove signal for them all. */
    void removeAll(Collection<K> keys);

    /** A copy of the entries with signals of its own. */
    SignalingMap<K, V> clone();
}
