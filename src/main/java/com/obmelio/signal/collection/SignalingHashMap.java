/*
 * Overrides HashMap's writes so that each one dispatches after the change is made, on the caller's
 * thread: put and putAll feed the add signal, while remove, removeAll and clear feed the remove
 * signal. Handlers get values only, never keys.
 */
package com.obmelio.signal.collection;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import java.util.Map;

/**
 * A HashMap that dispatches the values put (new or replaced) on its add signal and the values
 * removed on its remove signal. The signals are not cloned.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V>
{
    private static final long serialVersionUID = 1L;

    // Replaced by the graph's factory when the application injects its statics.
    @Inject
    static SignalFactory _signalFactory = new SignalFactory();

    private transient SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
    private transient SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

    @Override
    public Signal<List<V>> getAddSignal()
    {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal()
    {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value)
    {
        final V old = super.put(key, value);
        // Fires on every put, even when the key already held an equal value; a null value is sent
        // as a one-item list holding null.
        _addSignal.dispatch(Collections.singletonList(value));
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map)
    {
        super.putAll(map);
        if (!map.isEmpty())
        {
            // An empty argument fires nothing; otherwise its values are copied in the argument's
            // iteration order.
            _addSignal.dispatch(new ArrayList<V>(map.values()));
        }
    }

    @Override
    public V remove(Object key)
    {
        // The key is checked first because remove alone returns null both for a missing key and
        // for a key mapped to null, and a mapped null is still dispatched.
        final boolean had = containsKey(key);
        final V old = super.remove(key);
        if (had)
        {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        return old;
    }

    @Override
    public void removeAll(Collection<K> keys)
    {
        final List<V> removed = new ArrayList<V>();
        for (K key : keys)
        {
            // Keys that are not present are skipped, and all removed values go out in one
            // dispatch, in the order of the keys.
            if (containsKey(key))
            {
                removed.add(super.remove(key));
            }
        }
        if (!removed.isEmpty())
        {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public void clear()
    {
        final List<V> removed = new ArrayList<V>(values());
        super.clear();
        if (!removed.isEmpty())
        {
            _removeSignal.dispatch(removed);
        }
    }

    /** A copy of the entries with signals of its own. */
    @SuppressWarnings("unchecked")
    @Override
    public SignalingHashMap<K, V> clone()
    {
        final SignalingHashMap<K, V> copy = (SignalingHashMap<K, V>) super.clone();
        copy._addSignal = _signalFactory.createSignal();
        copy._removeSignal = _signalFactory.createSignal();
        return copy;
    }
}
