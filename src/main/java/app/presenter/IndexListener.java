/*
 * Two callbacks that take an index, both implemented by BasePresenter.
 */
package app.presenter;

public interface IndexListener {
    void onIndexChanged(int i);

    void apply(int i);
}
