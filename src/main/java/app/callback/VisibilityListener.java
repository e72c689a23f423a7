/*
 * Callback given one boolean whenever something becomes visible or hidden.
 */
package app.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
