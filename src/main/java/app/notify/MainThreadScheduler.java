/*
 * Schedules DismissListener callbacks onto the main thread through one Handler bound to the main
 * looper, with MessageCallback receiving its messages. Each queued message carries the listener as
 * obj and its hashCode as what, which is how cancel, replaceDelayed and cancelAndPost find pending
 * work. runBlocking instead posts a Runnable and waits on it. runBlocking and runOrPost call the
 * listener directly when already on the main thread.
 */
package app.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

import app.base.BaseDao;
import app.callback.DismissListener;
import app.concurrent.WaitableTask;
import app.contract.MainThreadHandler;
import app.host.ListenerHost;

public final class MainThreadScheduler extends BaseDao implements MainThreadHandler {

    /**
     * Messages sent with a listener in obj go to MessageCallback, while Runnables posted with post
     * are run by the Handler itself.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());

    // Runs the listener on the main thread and blocks the caller until it has finished
    @Override
    public final void runBlocking(final DismissListener listener) {
        // Running inline here avoids a deadlock, since a main thread stuck in wait could never
        // process the task it posted.
        if (isMainThread()) {
            listener.onDismiss();
        } else {
            final WaitableTask task = new BlockingTask(listener);
            // The caller holds the task's lock while posting, so run blocks at its own
            // synchronized block until wait releases the lock; the done flag also covers a task
            // that finished first.
            synchronized (task) {
                handler.post(task);
                // The loop guards against spurious wakeups. An interrupt does not end the wait, which
                // carries on until the task finishes; the interrupt flag is then restored.
                boolean interrupted = false;
                while (!task.done) {
                    try {
                        task.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                        e.printStackTrace();
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void postDelayed(final long delay, final DismissListener listener) {
        // The delay is in milliseconds on the uptime clock; posting the same listener twice queues
        // two messages and both run unless cancelled.
        handler.sendMessageDelayed(
                Message.obtain(handler, listener.hashCode(), listener),// listener is also message.obj
                delay
        );
    }

    @Override
    public final void post(final DismissListener listener) {
        // A zero delay still queues the message behind those already due, even when called on the
        // main thread.
        handler.sendMessageDelayed(Message.obtain(handler, listener.hashCode(), listener), 0L);
    }

    @Override
    public final void replaceDelayed(final long delay, final DismissListener listener) {
        // Cancelling first leaves only the new delay: replaceDelayed(500, l) after
        // postDelayed(1000, l) runs l once, after 500 ms.
        cancel(listener);
        postDelayed(delay, listener);
    }

    @Override
    public final boolean isMainThread() {
        // myLooper is null on a thread without a looper, and Objects.equals then returns false
        // instead of throwing.
        return Objects.equals(Looper.myLooper(), Looper.getMainLooper());
    }

    @Override
    public final void cancel(final DismissListener listener) {
        // Removal matches on what alone, so every pending message whose what equals this hash code
        // is dropped, including one for a different listener with an equal hash code.
        handler.removeMessages(listener.hashCode());
    }

    @Override
    public final void cancelAndPost(final ListenerHost.HostedListener listener) {
        // Pending delayed copies are dropped and a single run is queued for the next loop turn.
        cancel(listener);
        post(listener);
    }

    @Override
    public final void runOrPost(final DismissListener listener) {
        // On the main thread the listener finishes before this returns; elsewhere it is queued and
        // this returns without waiting.
        if (isMainThread()) {
            listener.onDismiss();
        } else {
            post(listener);
        }
    }

    /**
     * Runnable posted by runBlocking; it runs the listener and then wakes the caller waiting on
     * the same task.
     */
    private static final class BlockingTask extends WaitableTask {

        private final DismissListener listener;

        public BlockingTask(DismissListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            final DismissListener listener = this.listener;
            // Locks the same monitor the caller waits on, so the caller cannot see done change
            // halfway.
            synchronized (this) {
                listener.onDismiss();
                // done is set only after onDismiss returns, so runBlocking resumes after the
                // listener has finished; notifyAll wakes the waiting caller.
                done = true;
                notifyAll();
            }
        }
    }
}
