/*
 * Status view driven by four no-argument calls: show, update, invalidate and notify.
 */
package app.ui3;

public interface StatusView {
    void show();

    void update();

    void invalidate();

    void notifyStatus();
}
