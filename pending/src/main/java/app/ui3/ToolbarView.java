package app.ui3;

/**
 * Base of ExtendedView and PanelView. Adds updateToolbar to EditableView.
 */
public interface ToolbarView extends EditableView {
    void updateToolbar();
}
