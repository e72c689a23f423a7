/*
 * Callback that also receives changed long values through onValueChanged.
 */
package app.ui3;

public interface ValueListener extends Callback {
    void onValueChanged(long value);
}
