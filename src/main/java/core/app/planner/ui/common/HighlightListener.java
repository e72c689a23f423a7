package core.app.planner.ui.common;

/**
 * Told which item of a chart was tapped; index is -1 when the tap hit none.
 */
public interface HighlightListener {
    void onHighlight(Object tag, int index);
}
