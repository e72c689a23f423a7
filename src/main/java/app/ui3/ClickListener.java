/*
 * Single-method contract: implementers react to a no-argument update call.
 */
package app.ui3;

public interface ClickListener {
    void update();
}
