/*
 * Contract for a view that can be shown and updated, nothing more.
 */
package app.ui3;

public interface ActionHandler {
    void show();

    void update();
}
