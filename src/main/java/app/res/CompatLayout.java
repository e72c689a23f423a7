/*
 * The fields carry only layout ids; the view tree is built when a caller inflates one of them, so
 * each id must exist in R.layout under the same name.
 */
package app.res;

import com.brariria.timeplanner.R;

/**
 * Layout resources, each field equal to the R.layout id of the same name.
 */
public final class CompatLayout {
    /**
     * The titlefull and titleless tab layouts are separate ids, one with a title and one without.
     */
    public static final int ac_item_toolbar_tab_titlefull = R.layout.ac_item_toolbar_tab_titlefull;
    public static final int ac_item_toolbar_tab_titleless = R.layout.ac_item_toolbar_tab_titleless;
    public static final int ac_preference_base = R.layout.ac_preference_base;
    public static final int ac_preference_dialog_theme = R.layout.ac_preference_dialog_theme;
    public static final int ac_preference_seek_bar = R.layout.ac_preference_seek_bar;
    public static final int ac_preference_switch = R.layout.ac_preference_switch;
    public static final int ac_preference_theme_toggle_button = R.layout.ac_preference_theme_toggle_button;
    public static final int ac_toast = R.layout.ac_toast;
}
