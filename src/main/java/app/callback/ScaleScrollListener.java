package app.callback;

/**
 * Receives pinch zoom steps: the change of scale and the focus point, then the end or cancel of
 * the gesture.
 */
public interface ScaleScrollListener {
    void onScale(float delta, float focusX, float focusY);

    default void onScaleEnd() {
    }

    default void onScaleCancel() {
    }

    /** Lets the view scroll again after a gesture that locked it. */
    default void enableScrolling() {
    }

    /** Locks scrolling while a gesture such as a long press is handled. */
    default void disableScrolling() {
    }
}
