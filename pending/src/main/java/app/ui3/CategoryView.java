package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Category screen contract. setArchived receives the archived state as a flag.
 */
public interface CategoryView extends Loadable, Refreshable {
    void cancel();

    void addCategory();

    void moveCategory();

    void deleteCategory();

    void setArchived(boolean archived);

    void finish();

    void reload();

    void rebuild();

    /* Members the presenters call, as the form implements them. */
    void hideKeyboard();

    void onDataChanged();

    void onDataRefresh();

    void refreshLapField();

    void refreshTimeViews();

    void setKeepScreenOn(boolean keepScreenOn);
}
