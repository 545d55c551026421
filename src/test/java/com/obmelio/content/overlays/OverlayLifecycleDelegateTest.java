/*
 * Checks that pausing the activity keeps an overlay's queued auto-start from firing, both on the
 * first visit and after the page went far away and came back. The delegate gets a content proxy
 * whose every method returns null, and an executor that only appends runnables to a list. This
 * lets the test choose when the queued work runs. onAutoStart is overridden to count calls, and
 * the count must stay at zero across both rounds.
 */
package com.obmelio.content.overlays;

import static org.junit.Assert.assertEquals;

import com.obmelio.folioview.FolioActivity;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayLifecycleDelegateTest
{
    @Test
    public void pauseCancelsDelayedAutoStartAlsoAfterThePageWasReleasedAndCameBack()
    {
        final ActivityLifecycleService lifecycle = new ActivityLifecycleService(new SignalFactory());
        final IOverlayView content = (IOverlayView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IOverlayView.class }, (proxy, method, args) -> null);
        final List<Runnable> queued = new ArrayList<Runnable>();
        // A one-element array, so the anonymous subclass can increment a counter that the test
        // reads afterwards.
        final int[] starts = { 0 };
        final OverlayLifecycleDelegate delegate =
            new OverlayLifecycleDelegate(content, true, 1, queued::add, lifecycle, new SignalFactory())
            {
                @Override
                public void onAutoStart()
                {
                    starts[0]++;
                }
            };
        final FolioActivity activity = Robolectric.buildActivity(FolioActivity.class).get();
        for (int round = 0; round < 2; round++)
        {
            delegate.onFocus();
            delegate.onInView();
            lifecycle.onActivityPaused(activity);
            // Runs the queued task only after the pause, so a start that ignored the pause would
            // raise the counter. remove(0) also throws if nothing was queued, so each round proves
            // a task was scheduled.
            queued.remove(0).run();
            // onFar followed by onExitFar releases the page and brings it back, which is the
            // condition the second round repeats under.
            delegate.onFar(3, WindowLocation.AFTER);
            delegate.onExitFar();
            delegate.onUnfocus();
        }
        assertEquals(0, starts[0]);
    }
}
