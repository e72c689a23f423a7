/*
 * Moves a pack's files from the directory of one version slot to another and then hands off the
 * follow-up work. After a successful rename it queues a TaskRunnable on the executor and runs a
 * CompletePackTask for the new slot through the task host. It then notifies callbacks and
 * completes the session. Both failure paths throw ActivityReminder carrying the event's session
 * id.
 */
package app.assetpack;

import app.concurrent.TaskRunnable;
import app.inject.LazyValue;

import java.io.File;
import java.util.concurrent.Executor;

public final class PackPromoter {
    public final PackFileStore fileStore;
    /**
     * Resolved to a PackSessionManager only after a successful rename.
     */
    public final LazyValue sessionManagerProvider;
    public final AssetPackTaskHost taskHost;
    /**
     * Resolved to the Executor that runs the TaskRunnable.
     */
    public final LazyValue executorProvider;
    public final PackCallbacks callbacks;

    public PackPromoter(PackFileStore packFileStore, LazyValue sessionManagerProvider, AssetPackTaskHost assetPackTaskHost, LazyValue executorProvider, PackCallbacks packCallbacks) {
        this.fileStore = packFileStore;
        this.sessionManagerProvider = sessionManagerProvider;
        this.taskHost = assetPackTaskHost;
        this.executorProvider = executorProvider;
        this.callbacks = packCallbacks;
    }

    public final void promotePack(PackStateEvent packStateEvent) {
        // The source directory is keyed by the event's status field and the target by its
        // errorCode. Both use the same bytes and packName.
        File packDir = this.fileStore.getPackDir(packStateEvent.status, packStateEvent.bytes, packStateEvent.packName);
        if (packDir.exists()) {
            File targetDir = this.fileStore.getPackDir(packStateEvent.errorCode, packStateEvent.bytes, packStateEvent.packName);
            // mkdirs runs before renameTo, and renameTo's boolean result alone decides between the
            // success path and the exception.
            targetDir.mkdirs();
            if (packDir.renameTo(targetDir)) {
                ((Executor) this.executorProvider.get()).execute(new TaskRunnable(1, this, packStateEvent));
                AssetPackTaskHost host = this.taskHost;
                String str = packStateEvent.packName;
                int i = packStateEvent.errorCode;
                long j = packStateEvent.bytes;
                host.getClass();
                // CompletePackTask receives errorCode as its version, so the temp directory it
                // clears belongs to the target slot.
                host.execute(new CompletePackTask(host, str, i, j));
                this.callbacks.onPackChanged(packStateEvent.packName);
                ((PackSessionManager) this.sessionManagerProvider.get()).completeSession(packStateEvent.sessionId, packStateEvent.packName);
                return;
            }
            throw new ActivityReminder(String.format("Cannot promote pack %s from %s to %s", packStateEvent.packName, packDir.getAbsolutePath(), targetDir.getAbsolutePath()), packStateEvent.sessionId);
        }
        throw new ActivityReminder(String.format("Cannot find pack files to promote for pack %s at %s", packStateEvent.packName, packDir.getAbsolutePath()), packStateEvent.sessionId);
    }
}
