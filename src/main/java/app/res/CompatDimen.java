/*
 * The fields hold resource ids, not sizes: a caller passes one to a Resources getter, which
 * returns the dimension from the resource tables for the current configuration. The class has no
 * methods, and its fields are static, so it is only read, never instantiated for state.
 */
package app.res;

import com.brariria.timeplanner.R;

/**
 * Dimension resources, each field equal to the R.dimen id of the same name. The *_alpha and
 * *_multiplier ones are float dimensions, read with getFloat.
 */
public final class CompatDimen {
    /**
     * Fields are kept in alphabetical order of the resource name, matching the R.dimen entries
     * they copy.
     */
    public static final int actionbar_margin = R.dimen.actionbar_margin;
    public static final int bg_toggle_checked_alpha = R.dimen.bg_toggle_checked_alpha;
    public static final int bg_toggle_pressed_alpha = R.dimen.bg_toggle_pressed_alpha;
    public static final int dtp_day_month_text_size_multiplier_normal = R.dimen.dtp_day_month_text_size_multiplier_normal;
    public static final int dtp_normal_font_size_limit = R.dimen.dtp_normal_font_size_limit;
    public static final int frag_drw_padding = R.dimen.frag_drw_padding;
    public static final int icb_size = R.dimen.icb_size;
    public static final int md_content_padding_bottom = R.dimen.md_content_padding_bottom;
    public static final int md_content_padding_top = R.dimen.md_content_padding_top;
    public static final int md_dialog_frame_margin = R.dimen.md_dialog_frame_margin;
    public static final int pref_category_text_size = R.dimen.pref_category_text_size;
    public static final int pref_category_vert_padding = R.dimen.pref_category_vert_padding;
    public static final int pref_horiz_padding = R.dimen.pref_horiz_padding;
    public static final int pref_menu_item_height = R.dimen.pref_menu_item_height;
    public static final int pref_theme_button_height = R.dimen.pref_theme_button_height;
    public static final int toast_bottom_margin = R.dimen.toast_bottom_margin;
}
