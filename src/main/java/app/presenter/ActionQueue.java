/*
 * Collects TaskListener callbacks in a FIFO queue guarded by lock and hands each one a single Task
 * result in drain(). enqueue() and add() create the ArrayDeque lazily on first use. drain() claims
 * the draining flag under the lock, then polls and notifies one listener at a time, calling it
 * outside the lock, so a second drain() call during delivery returns at once, and listeners queued
 * during delivery are notified in the same loop. isIdle() reads only the settings filter.
 */
package app.presenter;

import app.schedule.ActivityStats;
import app.schedule.TodoFile;
import app.settings.SettingsKeys;
import app.tasks2.Task;
import app.tasks2.TaskListener;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ActionQueue {

    /**
     * Null until the first enqueue(), and drain() returns without doing anything while it is null.
     */
    public Object queue;
    public Object lock;
    public boolean draining;

    public ActionQueue() {
        this.lock = new Object();
    }

    /**
     * The ActivityStats instance serves only as the lock object.
     */
    public ActionQueue(int overload) {
        final ActivityStats state = new ActivityStats(0L, 0L, 0L, 0L, 0, 0, 0, 0, null, null);
        this.draining = false;
        this.lock = state;
    }

    public static boolean isIdle() {
        TodoFile bubFilter = SettingsKeys.bubFilter.filter;
        // True when the completed set is empty or holds 0.
        return bubFilter.completed.isEmpty() || bubFilter.completed.contains(0);
    }

    public final void enqueue(TaskListener task) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<TaskListener>();
            }
            ((Queue<TaskListener>) queue).add(task);
        }
    }

    public final void drain(Task result) {
        synchronized (lock) {
            if (queue == null || draining) {
                return;
            }
            draining = true;
        }

        while (true) {
            TaskListener task;
            synchronized (lock) {
                task = ((Queue<TaskListener>) queue).poll();
                if (task == null) {
                    draining = false;
                    return;
                }
            }
            // Called outside the lock, so a listener can enqueue more work without blocking; that
            // work is polled in the next pass of this loop.
            task.onFinished(result);
        }
    }

    /** The logging screen's (StatsPresenter) last deleted item, which the delete undo puts back. */
    public app.schedule.ScheduleItem deletedItem;
    public final void add(TaskListener task) {
        enqueue(task);
    }
}
