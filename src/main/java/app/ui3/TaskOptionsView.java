package app.ui3;

import view.Dismissable;
import view.Loadable;

public interface TaskOptionsView extends Loadable, Dismissable {
    void updateHeaderIcon(int priority);

    void refreshNumberFields(int color);

    void updatePropertyBlock(int icon);

    void removeToggleChild(String label, int start, int end);

    void updateToggleVisibility(int position, String text);

    void setToggleButtonText(String title, String text, int start, int end);

    void invalidateMenu();

    void updateContainerVisibility(int position, String text);

    final class Defaults {
        /**
         * Mask bit 1 forces position -1, and bit 2 replaces the given text with "". Without bit 2
         * the caller's text passes through unchanged. For example, mask 2 keeps the position but
         * blanks the text.
         */
        public static void showOptionDefault(TaskOptionsView taskOptionsView, int position, String text, int mask) {
            if ((mask & 1) != 0) {
                position = -1;
            }
            if ((mask & 2) != 0) {
                text = "";
            }
            taskOptionsView.updateToggleVisibility(position, text);
        }

        /**
         * Same mask rule, except that without bit 2 the text is null, since no text is supplied.
         */
        public static void showHintDefault(TaskOptionsView taskOptionsView, int position, int mask) {
            if ((mask & 1) != 0) {
                position = -1;
            }
            String text = null;
            if ((mask & 2) != 0) {
                text = "";
            }
            taskOptionsView.updateContainerVisibility(position, text);
        }

        /** The filter form's name for showOptionDefault. */
        public static void apply(TaskOptionsView taskOptionsView, int position, String text, int mask) {
            showOptionDefault(taskOptionsView, position, text, mask);
        }

        /** The filter form's name for showHintDefault. */
        public static void applyTo(TaskOptionsView taskOptionsView, int position, int mask) {
            showHintDefault(taskOptionsView, position, mask);
        }
    }

    /** The search hint shows the query the filter builds. */
    void updateSearchHint();

    /* The names the filter listeners use. */
    default void refreshQuery() {
        updateSearchHint();
    }

    default void refreshHeader(int mode) {
        updateHeaderIcon(mode);
    }

    default void refreshSwitch(int mode) {
        updatePropertyBlock(mode);
    }

    default void refreshToggles(int mode, String param) {
        refreshLabels(mode, param);
    }

    default void onFilterChanged() {
        invalidateMenu();
    }

    /** A deleted unit's button leaves the toggle groups (ConfirmAction). */
    default void selectUnit(String param, int mode, int index) {
        removeToggleChild(param, mode, index);
    }

    final class DefaultImpls {
        /** Same mask rule as Defaults.apply: the unit toggles show only while units exist. */
        public static void updateUnits(TaskOptionsView taskOptionsView, int position, String text, int mask) {
            Defaults.apply(taskOptionsView, position, text, mask);
        }

        /** Same mask rule as Defaults.apply. */
        public static void refreshValues(TaskOptionsView taskOptionsView, int position, String text, int mask) {
            Defaults.apply(taskOptionsView, position, text, mask);
        }

        /** Same mask rule as Defaults.applyTo. */
        public static void refreshSummary(TaskOptionsView taskOptionsView, int position, int mask) {
            Defaults.applyTo(taskOptionsView, position, mask);
        }
    }

    /* Members the presenters call, as the form implements them. */
    void refresh();

    void updateOrderText(boolean toBottom);

    void refreshToggleGroups(int mode);

    void refreshLabels(int mode, String param);

    void refreshUnitSpinners(int mode);

    /**
     * Marks the option at position as out of range: its hint shows with an empty text, as
     * updateContainerVisibility needs one (see Defaults.showHintDefault).
     */
    default void showError(int position) {
        Defaults.showHintDefault(this, position, 2);
    }
}
