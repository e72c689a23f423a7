package app.export;

import app.callback.DismissListener;

/**
 * The delayed flush that PendingEntryBatcher.schedule posts: the pending change is written off the
 * main thread. Kind 0 is the only kind the batcher posts.
 */
public final class FlushCallback implements DismissListener {
    public final PendingEntryBatcher owner;

    public FlushCallback(PendingEntryBatcher owner, int kind) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.flush(true);
    }
}
