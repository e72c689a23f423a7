package app.ui3;

import java.util.ArrayList;
import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Items arrive as a raw ArrayList, so the element type is unchecked. Values arrive as a long.
 */
public interface ListSelectionView extends Loadable, DataView, Dismissable, Toggleable {
    void setItems(ArrayList items);

    void onValueChanged(long value);

    /** Restored entries are shown again: the list animates them in by id. */
    default void selectIds(java.util.List<Long> ids) {
        setItems(new ArrayList(ids));
    }
}
