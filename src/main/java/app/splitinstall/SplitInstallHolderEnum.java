/*
 * Single-constant enum implementing SplitInstallHolderContract, with a static atomic slot named
 * pendingHolder that starts out null.
 */
package app.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public enum SplitInstallHolderEnum implements SplitInstallHolderContract {
    INSTANCE;

    public static final AtomicReference pendingHolder = new AtomicReference(null);

}
