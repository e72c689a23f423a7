package app.ui3;

import java.util.ArrayList;
import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * setItems takes a raw ArrayList, so the element type is unchecked.
 */
public interface AbstractListView extends Loadable, DataView, Dismissable, Toggleable {
    void setItems(ArrayList items);
}
