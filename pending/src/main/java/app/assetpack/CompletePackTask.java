/*
 * A PackStateTask that closes out one pack for a fixed name, version and size. PackPromoter queues
 * it through the host once a pack directory has been renamed. run reads the pack's state, removes
 * that version's temp directory and updates the session status.
 */
package app.assetpack;

import app.schedule.EntryPair;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class CompletePackTask implements PackStateTask {
    public final String packName;
    public final long packSize;
    public final AssetPackTaskHost taskHost;
    public final int packVersion;

    public CompletePackTask(AssetPackTaskHost assetPackTaskHost, String str, int i, long j) {
        this.taskHost = assetPackTaskHost;
        this.packName = str;
        this.packVersion = i;
        this.packSize = j;
    }

    /**
     * A missing pack, or a status other than 4, 5 or 6, is only logged; the temp directory for
     * this version and size is still removed and a found pack's status set to 4.
     */
    @Override
    public final Object run() {
        AssetPackTaskHost host = this.taskHost;
        String str = this.packName;
        int i = this.packVersion;
        long j = this.packSize;
        // getClass here throws NullPointerException if the task was built with a null host.
        host.getClass();
        List list = Arrays.asList(new String[]{str});
        // The host is asked for the states of a one-name list, and the returned map is read back
        // by that same name. A null means no state came back for the pack.
        PackState packState = (PackState) ((Map) host.execute(new EntryPair(host, list))).get(str);
        if (packState != null) {
            int status = packState.session.status;
            if ((status == 5 || status == 6 || status == 4) ? false : true) {
                AssetPackTaskHost.logger.e(String.format("Could not find pack %s while trying to complete it", str));
            }
        } else {
            AssetPackTaskHost.logger.e(String.format("Could not find pack %s while trying to complete it", str));
        }
        PackFileStore fileStore = host.fileStore;
        // The directory is only passed to deleteRecursively when it exists.
        if (fileStore.getTempPackDir(i, j, str).exists()) {
            PackFileStore.deleteRecursively(fileStore.getTempPackDir(i, j, str));
        }
        if (packState != null) {
            // This status is written after the cleanup, so it comes last even for a pack whose
            // status was just logged as unexpected.
            packState.session.status = 4;
        }
        return null;
    }
}
