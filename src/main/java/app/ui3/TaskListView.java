package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * The note input form's contract: its title, links, category, keyboard, input, attachments, order,
 * editor content and edit mode.
 */
public interface TaskListView extends LifecycleListener {
    void updateTitleText();

    void setLinksEnabled(boolean enabled);

    void onCategoryChanged();

    void hideKeyboard();

    void saveInput();

    void refreshAttachments();

    void onOrderChanged(boolean isAscending);

    void updateEditorContent();

    void refreshViews();

    void applyEditMode(boolean smooth);
}
