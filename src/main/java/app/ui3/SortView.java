package app.ui3;

import view.Loadable;

/**
 * The category drawer block's contract: stats, params, category, merge switch, reminder and controls.
 */
public interface SortView extends Loadable {
    void updateStats();

    void updateParamsVisibility();

    void bindCategory();

    void updateMergeSwitch();

    void updateRemOfCat();

    void updateControlVisibility();
}
