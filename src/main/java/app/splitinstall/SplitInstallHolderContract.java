package app.splitinstall;

/**
 * Marker type of the split-install holder singleton.
 */
public interface SplitInstallHolderContract {
}
