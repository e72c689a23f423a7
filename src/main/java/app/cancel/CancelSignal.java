/*
 * Records a one-time cancellation and hands it to the registered listener. cancel sets cancelled
 * and cancelling under the object's monitor, calls the listener outside the lock, then clears
 * cancelling and calls notifyAll, on the throwing path as well. setOnCancelListener waits while a
 * callback is in flight, swaps in the new listener and, if cancellation already happened, calls it
 * at once, also outside the lock.
 */
package app.cancel;

public final class CancelSignal {
    public OnCancelListener listener;

    public boolean cancelling;

    public boolean cancelled;

    public interface OnCancelListener {
        void onCancel();
    }

    public final void cancel() {
        OnCancelListener onCancelListener;
        synchronized (this) {
            // A second cancel returns here, so this method calls a listener at most once.
            if (this.cancelled) {
                return;
            }
            this.cancelled = true;
            this.cancelling = true;
            onCancelListener = this.listener;
        }
        // The listener is notified outside the lock; waiters are released afterwards.
        if (onCancelListener != null) {
            try {
                onCancelListener.onCancel();
            } catch (Throwable e) {
                // Waiters are released before rethrowing; otherwise a throwing listener would
                // leave cancelling true and block every later setOnCancelListener.
                synchronized (this) {
                    this.cancelling = false;
                    notifyAll();
                }
                throw e;
            }
        }
        synchronized (this) {
            this.cancelling = false;
            notifyAll();
        }
    }

    public final void setOnCancelListener(final OnCancelListener onCancelListener) {
        synchronized (this) {
            while (this.cancelling) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.listener == onCancelListener) {
                return;
            }
            this.listener = onCancelListener;
            if (!this.cancelled || onCancelListener == null) {
                return;
            }
        }
        onCancelListener.onCancel();
    }
}
