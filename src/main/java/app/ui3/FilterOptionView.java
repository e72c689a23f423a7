package app.ui3;

import view.Loadable;

/**
 * The filter type arrives as an int and the value as a long.
 */
public interface FilterOptionView extends Loadable {
    void setFilterType(int type);

    void hide();

    void onValueChanged(long value);

    void setSelection(int position);

    /** The row at position changed. */
    void refreshItem(int position);

    /** A task created meanwhile joins the checked ids; the view takes it as its new value. */
    default void selectId(long id) {
        onValueChanged(id);
    }
}
