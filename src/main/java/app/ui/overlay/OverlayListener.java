package app.ui.overlay;

/**
 * Told when a {@link FeatureOverlay} starts showing and when it is gone again.
 */
public interface OverlayListener {
    void onOverlayShown();

    void onOverlayDismissed();
}
