/*
 * Exposes DEFAULT_FLAGS, which the static initializer sets to 0. That initializer also builds a
 * message holding the process UID and PID. The constructor calls getPackageName on the given
 * Context, so a null Context throws NullPointerException.
 */
package app.splitinstall;

import android.content.Context;

public final class SplitInstallInfoProvider {

    public SplitInstallInfoProvider(final Context context) {
        context.getPackageName();
    }

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        final StringBuilder sb = new StringBuilder(39);
        final String msg = sb.append("UID: [").append(android.os.Process.myUid()).append("]  PID: [").append(android.os.Process.myPid()).append("] ").toString();
        if ("SplitInstallInfoProvider".length() != 0) {
            msg.concat("SplitInstallInfoProvider");
        } else {
            new String(msg);
        }
    }

}
