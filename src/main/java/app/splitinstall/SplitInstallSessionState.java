/*
 * Declares the read-only view a listener gets of one split-install session: its id, status and
 * error code, bytes downloaded against the total, the modules and languages involved, and
 * split-file intents.
 */
package app.splitinstall;

import android.app.PendingIntent;

import java.util.List;

/**
 * State of one split-install session, as handed to session listeners.
 */
public abstract class SplitInstallSessionState {

    public abstract long bytesDownloaded();

    public abstract int errorCode();

    @Deprecated
    public abstract PendingIntent resolutionIntent();

    public abstract int sessionId();

    public abstract int status();

    public abstract long totalBytesToDownload();

    public abstract List languagesNullable();

    public abstract List moduleNamesNullable();

    public abstract List splitFileIntents();
}
