/*
 * Like ExtendedView, an extension of ToolbarView with no members of its own.
 */
package app.ui3;

public interface PanelView extends ToolbarView {
}
