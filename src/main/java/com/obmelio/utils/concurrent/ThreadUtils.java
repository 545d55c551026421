package com.obmelio.utils.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {
    /**
     * Static, so every instance posts to and removes from the same main-thread queue.
     */
    private static final Handler _uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Generate a ThreadFactory that can be supplied to an Executor
     * to create named Threads.
     *
     * @param namePrefix the threads will be called
     *     namePrefix-Thread-0, namePrefix-Thread-1 etc
     * @return the ThreadFactory
     */
    public static ThreadFactory getNamedThreadFactory(final String namePrefix) {
        // The counter belongs to each factory, so numbering starts at 0 per factory.
        return new ThreadFactory() {
            private int count = 0;

            @Override
            public Thread newThread(final Runnable runnable) {
                // The default factory supplies the group, priority and non-daemon setting. Only
                // the name is replaced.
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                thread.setName(namePrefix + "-Thread-" + count++);

                return thread;
            }
        };
    }

    @Inject
    public ThreadUtils() {
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runOnUiThread(final Runnable runnable) {
        // On the main thread the runnable completes before this returns. Elsewhere it only runs
        // later, so callers must not rely on its effects right away.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Already on UI-Thread
            runnable.run();
        } else {
            // Not on main
            _uiHandler.post(runnable);
        }
    }

    /**
     * Execute on UI Thread with Handler.post.
     *
     * This is for UI runnables that may need to run later
     * and can be cancelled.
     *
     * @param runnable the runnable to run
     * @param delay the delay in ms
     * @param removeCallbacks if true, pending posts of the runnable are removed first
     */
    public void postOnUiThread(
            final Runnable runnable, final long delay, final boolean removeCallbacks) {
        // Removes only earlier posts of this same runnable made through _uiHandler.
        if (removeCallbacks) {
            _uiHandler.removeCallbacks(runnable);
        }

        // A delay of zero or less still posts. It never runs inline, even on the main thread.
        if (delay > 0) {
            _uiHandler.postDelayed(runnable, delay);
        } else {
            _uiHandler.post(runnable);
        }
    }

    /**
     * Goes through the view's own queue, so removeUiThreadRunnable does not remove it.
     */
    public void post(final View view, final Runnable runnable) {
        view.post(runnable);
    }

    public void removeUiThreadRunnable(final Runnable runnable) {
        _uiHandler.removeCallbacks(runnable);
    }
}
