package app.concurrent;

/**
 * A task that another thread waits on; run sets done and notifies under the task's lock.
 */
public abstract class WaitableTask implements Runnable {
    public boolean done;
}
