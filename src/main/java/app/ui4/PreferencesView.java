/*
 * Declares the calls a preferences screen answers: title, scale, progress, saved, error and empty
 * states, loading and enabled switches, keyboard, navigation, date picker and menu, plus per-entry
 * delete and select queries.
 */
package app.ui4;

import app.schedule.BaseEntry;
import app.mvp.BaseView;

public interface PreferencesView extends BaseView {

    void showTitle(String title);
    void setScale(float scale);
    void showProgress();
    void hideProgress();
    void showSaved();
    void showError(String errorTitle, String errorMessage);
    void goBack();
    void showEmpty();
    void setLoading(boolean loading);
    void setEnabledState(boolean enabled);
    void hideKeyboard();
    boolean isDeletable(BaseEntry item);
    boolean isSelectable(BaseEntry item);
    void dismiss();
    void showDatePicker();
    void showMenu();
}
