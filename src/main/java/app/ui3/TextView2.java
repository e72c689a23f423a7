package app.ui3;

import view.Dismissable;
import view.Loadable;

/**
 * Text editing by position: insert, set, remove and focus each take an int position.
 */
public interface TextView2 extends Loadable, Dismissable {
    void updateToggleGroups(int position, String text);

    void updateLabels(int position, String text);

    void updateHeader(int position);

    void updatePropertyContainer(int position);

    /** The whole form follows a changed filter (the apply menu). */
    void onFilterChanged();

    /* The names the filter listeners use. */
    default void refreshHeader(int position) {
        updateHeader(position);
    }

    default void refreshSwitch(int position) {
        updatePropertyContainer(position);
    }

    default void refreshToggles(int position, String key) {
        updateToggleGroups(position, key);
    }

    default void refreshFields(int position, String key) {
        updateLabels(position, key);
    }

    /**
     * The form shows the presenter's filter once it attaches (StatePresenter.onViewCreated): its
     * headers, property blocks and toggle groups (with their listeners) are set out from it.
     */
    default void update() {
        refreshHeader();
        onFilterChanged();
    }
}
