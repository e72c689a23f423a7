package app.ui3;

/**
 * View of an export options presenter: redraws itself from the presenter state.
 */
public interface OptionsView {
    void update();
}
