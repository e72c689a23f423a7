package app.ui3;

/**
 * Inherits onValueSet from DateChangeListener and adds onValueChanged. Both take a long. ValueListener under
 * another name: it extends ValueListener too, and the views implement this name.
 */
public interface ProgressListener extends DateChangeListener, ValueListener {
    void onValueChanged(long value);
}
