/*
 * Each overridden mutator lets ArrayList make the change first and then dispatches on the caller's
 * thread, so handlers already see the updated list. Single-item methods send a one-item list and
 * bulk methods send one list per call; by-value and bulk calls that change nothing send nothing.
 * The signals are transient fields made by the static factory, and clone replaces them with new
 * ones.
 */
package com.obmelio.signal.collection;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/** An ArrayList that dispatches the items added and removed, and itself after a sort. */
public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E>
{
    private static final long serialVersionUID = 1L;

    // Replaced by the graph's factory when the application injects its statics.
    @Inject
    static SignalFactory _signalFactory = new SignalFactory();

    /**
     * Taken from the static factory at construction, so lists made before statics are injected use
     * the inline default.
     */
    private transient SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();
    private transient SignalImpl<List<E>> _removeSignal = _signalFactory.createSignal();
    private transient SignalImpl<List<E>> _reorderSignal = _signalFactory.createSignal();

    public SignalingArrayList()
    {
    }

    public SignalingArrayList(Collection<? extends E> items)
    {
        super(items);
    }

    @Override
    public Signal<List<E>> getAddSignal()
    {
        return _addSignal;
    }

    @Override
    public Signal<List<E>> getRemoveSignal()
    {
        return _removeSignal;
    }

    @Override
    public Signal<List<E>> getReorderSignal()
    {
        return _reorderSignal;
    }

    @Override
    public boolean add(E item)
    {
        super.add(item);
        _addSignal.dispatch(Collections.singletonList(item));
        return true;
    }

    @Override
    public void add(int index, E item)
    {
        super.add(index, item);
        _addSignal.dispatch(Collections.singletonList(item));
    }

    @Override
    public boolean addAll(Collection<? extends E> items)
    {
        final boolean changed = super.addAll(items);
        if (changed)
        {
            // Dispatches a copy of the argument, so handlers get the items in their given order
            // and later changes to that collection do not reach them.
            _addSignal.dispatch(new ArrayList<E>(items));
        }
        return changed;
    }

    @Override
    public E remove(int index)
    {
        final E removed = super.remove(index);
        _removeSignal.dispatch(Collections.singletonList(removed));
        return removed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean remove(Object item)
    {
        final boolean changed = super.remove(item);
        if (changed)
        {
            // The argument is dispatched rather than the stored element, which is only equal to
            // it.
            _removeSignal.dispatch(Collections.singletonList((E) item));
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> items)
    {
        // Taking the matches before removing gives exactly the elements that leave, duplicates
        // included; for example, list [a, b, a] with items [a] dispatches [a, a].
        final List<E> removed = new ArrayList<E>(this);
        removed.retainAll(items);
        final boolean changed = super.removeAll(items);
        if (changed)
        {
            _removeSignal.dispatch(removed);
        }
        return changed;
    }

    @Override
    public void clear()
    {
        final List<E> removed = new ArrayList<E>(this);
        super.clear();
        // Clearing an empty list fires nothing.
        if (!removed.isEmpty())
        {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public void sort(Comparator<? super E> comparator)
    {
        super.sort(comparator);
        // Handlers get the live list, not a copy, so later changes show through what they hold.
        _reorderSignal.dispatch(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SignalingArrayList<E> clone()
    {
        final SignalingArrayList<E> copy = (SignalingArrayList<E>) super.clone();
        // super.clone shares the original's signal objects, and replacing them keeps changes to
        // the copy from reaching the original's handlers.
        copy._addSignal = _signalFactory.createSignal();
        copy._removeSignal = _signalFactory.createSignal();
        copy._reorderSignal = _signalFactory.createSignal();
        return copy;
    }
}
