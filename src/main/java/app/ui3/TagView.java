/*
 * View contract for a form of option sections addressed by position. Its update methods take a
 * position and a text, and its default methods forward the presenters' names to them. The nested
 * helpers fill in argument defaults from a bit mask before forwarding.
 */
package app.ui3;

import view.Dismissable;
import view.Loadable;

public interface TagView extends Loadable, Dismissable {
    void updateFilterVisibility(int position, String name);

    void refreshToggleGroups(int position, String text);

    void updateViewState();

    void updateOrderButton();

    void updateLabelStyles(int position, String text);

    void inflateFilterSection(int position);

    void updateSectionIcon(int position);

    final class TagDefaults {
        /**
         * Bit 1 replaces position with -1, and bit 2 sets name to "", otherwise it stays null. So
         * mask 3 yields (-1, "") and mask 0 yields (position, null).
         */
        public static void addTagDefault(TagView tagView, int position, int mask) {
            if ((mask & 1) != 0) {
                position = -1;
            }
            String name = null;
            if ((mask & 2) != 0) {
                name = "";
            }
            tagView.updateFilterVisibility(position, name);
        }

        /**
         * Same mask rule as addTagDefault, forwarded to updateLabelStyles instead.
         */
        public static void setTextDefault(TagView tagView, int position, int mask) {
            boolean defaultPosition = (mask & 1) != 0;
            boolean defaultText = (mask & 2) != 0;
            if (defaultPosition) {
                position = -1;
            }
            String text = null;
            if (defaultText) {
                text = "";
            }
            tagView.updateLabelStyles(position, text);
        }
    }

    default void refreshHeader(int position) {
        updateSectionIcon(position);
    }

    default void refreshSwitch(int position) {
        inflateFilterSection(position);
    }

    default void refreshFields(int position, String key) {
        updateLabelStyles(position, key);
    }

    default void refreshToggles(int position, String key) {
        refreshToggleGroups(position, key);
    }

    default void onFilterChanged() {
        updateViewState();
    }

    /** An option was cleared: its toggles and label follow. */
    default void onTagChanged(int position, String key) {
        // Toggle groups are refreshed before the label styles, both with the same position and
        // key.
        refreshToggleGroups(position, key);
        updateLabelStyles(position, key);
    }

    final class DefaultImpls {
        /** Mask bit 1 gives position -1 (every section); the key is always "" (every row). */
        public static void refreshValues(TagView tagView, int position, int mask) {
            // Unlike TagDefaults, this ignores bit 2: mask 2 passes position unchanged with "".
            tagView.updateFilterVisibility((mask & 1) != 0 ? -1 : position, "");
        }

        /** Same mask rule as refreshValues. */
        public static void refreshSummary(TagView tagView, int position, int mask) {
            tagView.updateLabelStyles((mask & 1) != 0 ? -1 : position, "");
        }
    }
}
