package app.splitinstall;

import com.google.android.play.core.listener.StateUpdatedListener;

/**
 * Listener typed on SplitInstallSessionState updates, with no extra members.
 */
public interface SplitInstallSessionListener extends StateUpdatedListener<SplitInstallSessionState> {}
