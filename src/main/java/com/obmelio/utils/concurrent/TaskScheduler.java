package com.obmelio.utils.concurrent;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

/*
 * Simply runs tasks on an Executor.  If the specified number of simultaneous tasks is already
 * running, or the scheduler is paused, further tasks are kept on a queue.  Queued tasks are
 * dropped by cancelAll.
 *
 * Note:  Running tasks are tracked by the Runnable itself, so each submitted Runnable should be
 * unique in Object identity.
 */
public class TaskScheduler {
    private final Executor _executor;
    private final BlockingQueue<Runnable> _queue;
    private final int _maxSimultaneousTasks;

    /**
     * Holds exactly the tasks handed to the executor and not yet completed. Its size is what is
     * compared with _maxSimultaneousTasks.
     */
    private final Set<Runnable> _runningTasks = new LinkedHashSet<>();

    private boolean _isPaused = false;

    /**
     * Only running tasks get an entry here, so cancel has no effect on a task still in the queue.
     */
    private Map<Runnable, ListenableFuture<Void>> _taskToWrapper = new LinkedHashMap<>();

    /**
     * Create a new scheduler to run stuff on the supplied Executor
     *
     * @param executor              previously defined executor
     * @param queue                 the queue to keep excess tasks on
     * @param maxSimultaneousTasks  the number of tasks that can be running on the Executor at one time
     */
    TaskScheduler(final Executor executor, final BlockingQueue<Runnable> queue,
                  final int maxSimultaneousTasks) {
        // Zero would leave every task queued forever, since hasCapacityToRun could never be true.
        if (maxSimultaneousTasks < 1) {
            throw new IllegalArgumentException("Must be able to run at least 1 task!");
        }

        _executor = executor;
        _queue = queue;
        _maxSimultaneousTasks = maxSimultaneousTasks;
    }

    /**
     * Schedule a task to run.  If it can be run immediately, it's run, otherwise it goes in the queue
     * waiting for a chance
     *
     * @param task running task
     */
    public synchronized void schedule(final Runnable task) {
        // A paused scheduler queues even when a slot is free. BlockingQueue.add throws
        // IllegalStateException if a bounded queue is full.
        if (hasCapacityToRun() && !_isPaused) {
            final ListenableFutureTask<Void> taskWrapper = wrap(task);

            // Both entries are made before execute. With an executor that runs inline,
            // onTaskComplete runs inside execute and must find them to remove.
            _taskToWrapper.put(task, taskWrapper);
            _runningTasks.add(task);

            _executor.execute(taskWrapper);
        } else {
            _queue.add(task);
        }
    }

    /**
     * Resume the scheduler's tasks IF it was paused.
     */
    public synchronized void resume() {
        if (_isPaused) {
            _isPaused = false;

            // Starts queued tasks while slots are free; the rest start one per later completion.
            while (hasCapacityToRun() && !_queue.isEmpty()) {
                runNextTask();
            }
        }
    }

    /**
     * Pause the scheduler.
     */
    public synchronized void pause() {
        _isPaused = true;
    }

    /**
     * Determines if in paused state
     *
     * @return true if paused
     */
    public synchronized boolean isPaused() {
        return _isPaused;
    }

    /**
     * Best effort cancel a task - if it's not started yet, it's bye-bye
     *
     * @param task the task to cancel
     */
    public synchronized void cancel(final Runnable task) {
        final ListenableFuture<Void> taskWrapper = _taskToWrapper.get(task);

        if (taskWrapper != null) {
            // true interrupts the task if it is already running. The completion listener then
            // frees its slot.
            taskWrapper.cancel(true);
        } //may already be finished
    }

    //drop all queued tasks and cancel all running ones
    public synchronized void cancelAll() {
        // Cleared first so the listeners fired by the cancels below find nothing queued to start.
        _queue.clear();

        final Iterator<Runnable> it = _runningTasks.iterator();
        while (it.hasNext()) {
            final ListenableFuture<Void> wrapper = _taskToWrapper.get(it.next());

            // Removed through the iterator before cancelling, because cancel runs the completion
            // listener on this thread. That listener's own removal then finds nothing, and the
            // iteration is not disturbed.
            it.remove();
            wrapper.cancel(true);
        }
    }

    /**
     * Get a copy of the running tasks.
     *
     * @return copy of the running tasks
     */
    synchronized Set<Runnable> getRunningTasks() {
        return new LinkedHashSet<>(_runningTasks);
    }

    /**
     * Does the scheduler have any more space to run a new task?
     *
     * @return boolean status
     */
    synchronized boolean hasCapacityToRun() {
        return _runningTasks.size() < _maxSimultaneousTasks;
    }

    /**
     * Common code that should run after a task finishes, outcome doesn't matter.
     *   1) Removes the Runnable from the running tasks list
     *   2) kick-starts next task, but only if the scheduler is not paused
     *
     * @param task defined task to run
     */
    private synchronized void onTaskComplete(final Runnable task) {
        _taskToWrapper.remove(task);
        _runningTasks.remove(task);

        // Every finish, whether success, failure or cancel, frees one slot and starts at most one
        // queued task.
        runNextTask();
    }

    /**
     * The onTaskComplete method allows a scheduler to clean up when the supplied
     * Runnable finished running.  Thus use this method to turn the supplied Runnable
     * into a future of its own.
     *
     * @param task the runnable representing a real workload
     * @return FutureTask of void with a listener that calls onTaskComplete when it is done
     */
    private synchronized ListenableFutureTask<Void> wrap(final Runnable task) {
        // A failure thrown by the task is held in the future rather than thrown on the executor
        // thread.
        final ListenableFutureTask<Void> taskWrapper = ListenableFutureTask.create(task, null);
        // The listener runs on whichever thread completes the future: the worker after run, or the
        // caller of cancel.
        final Executor sameThreadExecutor = MoreExecutors.directExecutor();

        taskWrapper.addListener(new Runnable() {

            @Override
            public void run() {
                onTaskComplete(task);
            }
        }, sameThreadExecutor);

        return taskWrapper;
    }

    /**
     * Asks the queue for another task, and runs it if something is available
     * if the scheduler is not paused.
     */
    private synchronized void runNextTask() {
        if (!_isPaused) {
            final Runnable top = _queue.poll();

            if (top != null) {
                // schedule rechecks capacity, so with no free slot the task goes back on the queue
                // at its tail.
                schedule(top);
            }
        }
    }
}
