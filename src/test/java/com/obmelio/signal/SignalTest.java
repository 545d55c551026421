/*
 * Unit tests of how signals deliver values to their handlers. A handler added twice still gets
 * each dispatch once, a handler added with addOnce drops out after its first dispatch, and one
 * remove stops delivery. The signaling map and list must report each change as a list of the
 * values involved, and the list must also report its new order after a sort. Every test collects
 * dispatched values through recorder handlers into plain lists, then compares them once all calls
 * are done.
 */
package com.obmelio.signal;

import static org.junit.Assert.assertEquals;

import com.obmelio.signal.collection.SignalingArrayList;
import com.obmelio.signal.collection.SignalingHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SignalTest
{
    /**
     * Builds a handler that appends each dispatched value to the given list in dispatch order, so
     * that list becomes the record the assertions compare.
     */
    private static <T> Signal.Handler<T> recorder(final List<T> seen)
    {
        return new Signal.Handler<T>()
        {
            @Override
            public void onDispatch(T value)
            {
                seen.add(value);
            }
        };
    }

    @Test
    public void addOnceFiresOnceAndRemoveStopsHandler()
    {
        final SignalFactory.SignalImpl<String> signal = new SignalFactory().createSignal();
        final List<String> always = new ArrayList<String>();
        final List<String> once = new ArrayList<String>();
        final Signal.Handler<String> alwaysHandler = recorder(always);
        signal.add(alwaysHandler);
        // The second add must not make the handler fire twice: the end of the test expects exactly
        // one "a" and one "b" in always.
        signal.add(alwaysHandler);
        // This handler must see only the first dispatch, so "b" and "c" never reach once.
        signal.addOnce(recorder(once));
        signal.dispatch("a");
        signal.dispatch("b");
        // A single remove must stop the handler even though it was added twice, so "c" is never
        // recorded.
        signal.remove(alwaysHandler);
        signal.dispatch("c");
        assertEquals(Arrays.asList("a", "b"), always);
        assertEquals(Collections.singletonList("a"), once);
    }

    @Test
    public void signalingMapCarriesChangedValues()
    {
        final SignalingHashMap<String, Integer> map = new SignalingHashMap<String, Integer>();
        final List<List<Integer>> added = new ArrayList<List<Integer>>();
        final List<List<Integer>> removed = new ArrayList<List<Integer>>();
        map.getAddSignal().add(SignalTest.<List<Integer>> recorder(added));
        map.getRemoveSignal().add(SignalTest.<List<Integer>> recorder(removed));
        // Each single put fires the add signal with a one-element list of the value, giving [[1],
        // [2], [3]].
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // One remove dispatch is expected here, carrying only the values of keys that were
        // present, [1, 3]; the absent key adds nothing to it.
        map.removeAll(Arrays.asList("a", "c", "missing"));
        // Removing an absent key must fire no remove dispatch, so removed still holds one entry.
        map.remove("missing");
        // A put on the clone must not reach the original's handlers: added keeps exactly three
        // entries.
        final SignalingHashMap<String, Integer> copy = map.clone();
        copy.put("d", 4);
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(2), Arrays.asList(3)), added);
        assertEquals(Collections.singletonList(Arrays.asList(1, 3)), removed);
        assertEquals(Collections.singleton("b"), map.keySet());
    }

    @Test
    public void signalingListCarriesChangedItemsAndReorder()
    {
        final SignalingArrayList<String> list = new SignalingArrayList<String>();
        final List<List<String>> added = new ArrayList<List<String>>();
        final List<List<String>> removed = new ArrayList<List<String>>();
        final List<List<String>> reordered = new ArrayList<List<String>>();
        list.getAddSignal().add(SignalTest.<List<String>> recorder(added));
        list.getRemoveSignal().add(SignalTest.<List<String>> recorder(removed));
        list.getReorderSignal().add(SignalTest.<List<String>> recorder(reordered));
        // addAll is expected to dispatch once, with all added items in insertion order.
        list.addAll(Arrays.asList("b", "a", "c"));
        list.remove("c");
        list.remove("missing");
        // A null comparator sorts by natural order, so the remaining ["b", "a"] must be reported
        // as ["a", "b"]; only the first reorder dispatch is checked.
        list.sort(null);
        assertEquals(Collections.singletonList(Arrays.asList("b", "a", "c")), added);
        assertEquals(Collections.singletonList(Arrays.asList("c")), removed);
        assertEquals(Arrays.asList("a", "b"), reordered.get(0));
    }
}
