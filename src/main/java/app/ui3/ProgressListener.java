package app.ui3;

/**
 * Inherits onValueSet from DateChangeListener and adds onValueChanged. Both take a long.
 */
public interface ProgressListener extends DateChangeListener {
    void onValueChanged(long value);
}
