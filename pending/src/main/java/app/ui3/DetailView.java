package app.ui3;

/**
 * Adds editing and full-text display on top of BaseTaskView's seven methods.
 */
public interface DetailView extends BaseTaskView {
    void applyChanges();

    void showFullText();

    void invalidate();

    boolean isEditing();

    void hideFullText();
}
