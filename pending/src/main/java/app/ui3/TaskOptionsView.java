package app.ui3;

import view.Dismissable;
import view.Loadable;

public interface TaskOptionsView extends Loadable, Dismissable {
    void setPriority(int priority);

    void setColor(int color);

    void setIcon(int icon);

    void setPinned(boolean pinned);

    void clearAll();

    void showLabel(String label, int start, int end);

    void showOption(int position, String text);

    void showDetail(String title, String text, int start, int end);

    void setText(int position, String text);

    void removeAt(int position);

    void closeOptions();

    void focusAt(int position);

    void showHint(int position, String text);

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
            taskOptionsView.showOption(position, text);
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
            taskOptionsView.showHint(position, text);
        }
    }

    /* Members the presenters call, as the form implements them. */
    void refresh();

    void updateOrderText(boolean toBottom);

    void refreshToggleGroups(int mode);

    void refreshLabels(int mode, String param);

    void refreshUnitSpinners(int mode);

    /** Shows the unit lists again after a unit was removed; mode -1 covers every mode. */
    default void selectUnit(String param, int mode, int index) {
        refreshUnitSpinners(mode);
    }

    final class DefaultImpls {
        /** Mask bit 1 forces mode -1, so the labels of param are refreshed in every mode. */
        public static void updateUnits(TaskOptionsView taskOptionsView, int mode, String param, int mask) {
            if ((mask & 1) != 0) {
                mode = -1;
            }
            taskOptionsView.refreshLabels(mode, param);
        }
    }

    /** Marks the option at position as out of range: its hint shows without a text (see Defaults.showHintDefault). */
    default void showError(int position) {
        Defaults.showHintDefault(this, position, 0);
    }
}
