/*
 * Runs every submitted task on a single shared cached thread pool whose threads carry the
 * BackgroundExecutor name prefix.
 */
package com.obmelio.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackgroundExecutor implements Executor {
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free, so its thread
     * count has no upper bound.
     */
    private Executor _instance = Executors
        .newCachedThreadPool(ThreadUtils
            .getNamedThreadFactory("BackgroundExecutor"));

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        _instance.execute(runnable);
    }
}
