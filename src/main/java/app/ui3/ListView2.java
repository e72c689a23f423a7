package app.ui3;

import java.util.ArrayList;
import view.Dismissable;
import view.Loadable;

/**
 * Changes are reported by position. notifyItemsMoved takes a position together with an item list.
 */
public interface ListView2 extends Loadable, Dismissable {
    void notifyItemChanged(int position);

    void notifyItemsMoved(int position, ArrayList items);

    /** A load has started. */
    void showProgress();

    /** Redraws the whole list. */
    default void refreshList() {
        refreshHeader();
    }

    /** The delete undo's name: the restored ids are reported with their position. */
    default void selectIds(int position, ArrayList<Long> ids) {
        notifyItemsMoved(position, ids);
    }
}
