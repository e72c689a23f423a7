package app.ui3;

/**
 * Base of ExtendedView and PanelView: a statistics page whose entries can be selected.
 */
public interface ToolbarView extends EditableView {
    /** The selected entry changed. */
    void refreshToolbar();
}
