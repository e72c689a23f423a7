package lib.kit.core;

/**
 * Lifecycle state of an activity or fragment. The order is read by ordinal (see
 * MainActivityAcore.applyFragmentState): foreground, background, empty.
 */
public enum UiState
{
    FG,
    BG,
    ET
}
