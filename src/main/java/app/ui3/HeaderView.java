/*
 * The same two calls as ActionHandler, show and update, under another name.
 */
package app.ui3;

public interface HeaderView {
    void show();

    void update();
}
