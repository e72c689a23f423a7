/*
 * Holds named int constants and no logic. Each is a static final int set from a literal, so javac
 * copies the value into every class that reads it: a changed number reaches callers only when they
 * are recompiled, and the constants can be used as switch case labels. Entries are listed in name
 * order and the values rise strictly with that order, so no two share a value.
 */
package app.res;

/**
 * Has no instance state, so creating an instance gives nothing the static fields do not.
 */
public final class ResourceIds2 {
    /**
     * The 27 abc_ constants run from 2131886092 to 2131886118 without gaps, one value per name in
     * listed order.
     */
    public static final int abc_action_bar_home_description = 2131886092;
    public static final int abc_action_bar_up_description = 2131886093;
    public static final int abc_action_menu_overflow_description = 2131886094;
    public static final int abc_action_mode_done = 2131886095;
    public static final int abc_activity_chooser_view_see_all = 2131886096;
    public static final int abc_activitychooserview_choose_application = 2131886097;
    public static final int abc_capital_off = 2131886098;
    public static final int abc_capital_on = 2131886099;
    public static final int abc_menu_alt_shortcut_label = 2131886100;
    public static final int abc_menu_ctrl_shortcut_label = 2131886101;
    public static final int abc_menu_delete_shortcut_label = 2131886102;
    public static final int abc_menu_enter_shortcut_label = 2131886103;
    public static final int abc_menu_function_shortcut_label = 2131886104;
    public static final int abc_menu_meta_shortcut_label = 2131886105;
    public static final int abc_menu_shift_shortcut_label = 2131886106;
    public static final int abc_menu_space_shortcut_label = 2131886107;
    public static final int abc_menu_sym_shortcut_label = 2131886108;
    public static final int abc_prepend_shortcut_label = 2131886109;
    public static final int abc_search_hint = 2131886110;
    public static final int abc_searchview_description_clear = 2131886111;
    public static final int abc_searchview_description_query = 2131886112;
    public static final int abc_searchview_description_search = 2131886113;
    public static final int abc_searchview_description_submit = 2131886114;
    public static final int abc_searchview_description_voice = 2131886115;
    public static final int abc_shareactionprovider_share_with = 2131886116;
    public static final int abc_shareactionprovider_share_with_application = 2131886117;
    public static final int abc_toolbar_collapse_description = 2131886118;
    /**
     * Values are ordered but not contiguous between groups, here stepping from 2131886118 to
     * 2131886189. Code must therefore name each constant rather than reach one by adding an offset
     * to another.
     */
    public static final int appbar_scrolling_view_behavior = 2131886189;
    /**
     * bottom_sheet_behavior sorts before the bottomsheet_ names because the underscore comes
     * before letters, which matches its lower value; the five bottomsheet_ entries after it run
     * from 2131886226 to 2131886230.
     */
    public static final int bottom_sheet_behavior = 2131886225;
    public static final int bottomsheet_action_collapse = 2131886226;
    public static final int bottomsheet_action_expand = 2131886227;
    public static final int bottomsheet_action_expand_halfway = 2131886228;
    public static final int bottomsheet_drag_handle_clicked = 2131886229;
    public static final int bottomsheet_drag_handle_content_description = 2131886230;
    /**
     * Single entries such as cancel sit between runs; the three character_counter_ values that
     * follow are consecutive.
     */
    public static final int cancel = 2131886254;
    public static final int character_counter_content_description = 2131886285;
    public static final int character_counter_overflowed_content_description = 2131886286;
    public static final int character_counter_pattern = 2131886287;
    public static final int clear_text_end_icon_content_description = 2131886298;
    /**
     * From dark_theme to item_view_role_description each name has its own value with gaps between
     * them, such as 2131886442 and then 2131886446 for the two error_ entries.
     */
    public static final int dark_theme = 2131886358;
    public static final int devanagari = 2131886399;
    public static final int eastern_arabic = 2131886421;
    public static final int error_a11y_label = 2131886442;
    public static final int error_icon_content_description = 2131886446;
    public static final int exposed_dropdown_menu_content_description = 2131886463;
    public static final int fab_transformation_scrim_behavior = 2131886465;
    public static final int fab_transformation_sheet_behavior = 2131886466;
    public static final int gujarati = 2131886524;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886541;
    public static final int icon_content_description = 2131886551;
    public static final int item_view_role_description = 2131886571;
    /**
     * The 42 lang_ constants form one unbroken run from 2131886584 to 2131886625, a difference of
     * 41, so their listed order is also their numeric order.
     */
    public static final int lang_ar = 2131886584;
    public static final int lang_az = 2131886585;
    public static final int lang_be = 2131886586;
    public static final int lang_bg = 2131886587;
    public static final int lang_ca = 2131886588;
    public static final int lang_cs = 2131886589;
    public static final int lang_de = 2131886590;
    public static final int lang_el = 2131886591;
    public static final int lang_en = 2131886592;
    public static final int lang_es = 2131886593;
    public static final int lang_et = 2131886594;
    public static final int lang_fa = 2131886595;
    public static final int lang_fi = 2131886596;
    public static final int lang_fr = 2131886597;
    public static final int lang_gu = 2131886598;
    public static final int lang_hi = 2131886599;
    public static final int lang_hr = 2131886600;
    public static final int lang_hu = 2131886601;
    public static final int lang_in = 2131886602;
    public static final int lang_it = 2131886603;
    public static final int lang_iw = 2131886604;
    public static final int lang_ja = 2131886605;
    public static final int lang_ka = 2131886606;
    public static final int lang_kn = 2131886607;
    public static final int lang_ko = 2131886608;
    public static final int lang_mr = 2131886609;
    public static final int lang_ms = 2131886610;
    public static final int lang_nl = 2131886611;
    public static final int lang_pl = 2131886612;
    public static final int lang_pt = 2131886613;
    public static final int lang_ro = 2131886614;
    public static final int lang_ru = 2131886615;
    public static final int lang_sr = 2131886616;
    public static final int lang_sv = 2131886617;
    public static final int lang_th = 2131886618;
    public static final int lang_tr = 2131886619;
    public static final int lang_ua = 2131886620;
    public static final int lang_vi = 2131886621;
    public static final int lang_zh = 2131886622;
    public static final int lang_zh_rcn = 2131886623;
    public static final int lang_zh_rhk = 2131886624;
    public static final int lang_zh_rtw = 2131886625;
    /**
     * light_theme comes after the lang_ run at 2131886632, above lang_zh_rtw, as its name's sort
     * position requires.
     */
    public static final int light_theme = 2131886632;
    /**
     * The 11 m3_sys_motion_easing_ values run from 2131886645 to 2131886655 without gaps.
     */
    public static final int m3_sys_motion_easing_emphasized = 2131886645;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886646;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886647;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131886648;
    public static final int m3_sys_motion_easing_legacy = 2131886649;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131886650;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131886651;
    public static final int m3_sys_motion_easing_linear = 2131886652;
    public static final int m3_sys_motion_easing_standard = 2131886653;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131886654;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131886655;
    /**
     * The 20 material_ entries run from 2131886687 to 2131886706 without gaps, and the next value
     * jumps to 2131886755.
     */
    public static final int material_clock_display_divider = 2131886687;
    public static final int material_clock_toggle_content_description = 2131886688;
    public static final int material_hour_selection = 2131886689;
    public static final int material_hour_suffix = 2131886690;
    public static final int material_minute_selection = 2131886691;
    public static final int material_minute_suffix = 2131886692;
    public static final int material_motion_easing_accelerated = 2131886693;
    public static final int material_motion_easing_decelerated = 2131886694;
    public static final int material_motion_easing_emphasized = 2131886695;
    public static final int material_motion_easing_linear = 2131886696;
    public static final int material_motion_easing_standard = 2131886697;
    public static final int material_slider_range_end = 2131886698;
    public static final int material_slider_range_start = 2131886699;
    public static final int material_timepicker_am = 2131886700;
    public static final int material_timepicker_clock_mode_description = 2131886701;
    public static final int material_timepicker_hour = 2131886702;
    public static final int material_timepicker_minute = 2131886703;
    public static final int material_timepicker_pm = 2131886704;
    public static final int material_timepicker_select_time = 2131886705;
    public static final int material_timepicker_text_input_mode_description = 2131886706;
    /**
     * The 56 mtrl_ entries are contiguous from 2131886755 to 2131886810; the mtrl_picker_,
     * mtrl_switch_ and mtrl_timepicker_ names all sit inside this one run.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886755;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131886756;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131886757;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131886758;
    public static final int mtrl_checkbox_button_icon_path_name = 2131886759;
    public static final int mtrl_checkbox_button_path_checked = 2131886760;
    public static final int mtrl_checkbox_button_path_group_name = 2131886761;
    public static final int mtrl_checkbox_button_path_name = 2131886762;
    public static final int mtrl_checkbox_button_path_unchecked = 2131886763;
    public static final int mtrl_checkbox_state_description_checked = 2131886764;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131886765;
    public static final int mtrl_checkbox_state_description_unchecked = 2131886766;
    public static final int mtrl_chip_close_icon_content_description = 2131886767;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886768;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886769;
    public static final int mtrl_picker_a11y_next_month = 2131886770;
    public static final int mtrl_picker_a11y_prev_month = 2131886771;
    public static final int mtrl_picker_announce_current_selection = 2131886772;
    public static final int mtrl_picker_cancel = 2131886773;
    public static final int mtrl_picker_confirm = 2131886774;
    public static final int mtrl_picker_date_header_selected = 2131886775;
    public static final int mtrl_picker_date_header_title = 2131886776;
    public static final int mtrl_picker_date_header_unselected = 2131886777;
    public static final int mtrl_picker_day_of_week_column_header = 2131886778;
    public static final int mtrl_picker_invalid_format = 2131886779;
    public static final int mtrl_picker_invalid_format_example = 2131886780;
    public static final int mtrl_picker_invalid_format_use = 2131886781;
    public static final int mtrl_picker_invalid_range = 2131886782;
    public static final int mtrl_picker_navigate_to_year_description = 2131886783;
    public static final int mtrl_picker_out_of_range = 2131886784;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886785;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886786;
    public static final int mtrl_picker_range_header_selected = 2131886787;
    public static final int mtrl_picker_range_header_title = 2131886788;
    public static final int mtrl_picker_range_header_unselected = 2131886789;
    public static final int mtrl_picker_save = 2131886790;
    public static final int mtrl_picker_text_input_date_hint = 2131886791;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886792;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886793;
    public static final int mtrl_picker_text_input_day_abbr = 2131886794;
    public static final int mtrl_picker_text_input_month_abbr = 2131886795;
    public static final int mtrl_picker_text_input_year_abbr = 2131886796;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886797;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886798;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886799;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886800;
    public static final int mtrl_switch_thumb_group_name = 2131886801;
    public static final int mtrl_switch_thumb_path_checked = 2131886802;
    public static final int mtrl_switch_thumb_path_morphing = 2131886803;
    public static final int mtrl_switch_thumb_path_name = 2131886804;
    public static final int mtrl_switch_thumb_path_pressed = 2131886805;
    public static final int mtrl_switch_thumb_path_unchecked = 2131886806;
    public static final int mtrl_switch_track_decoration_path = 2131886807;
    public static final int mtrl_switch_track_path = 2131886808;
    public static final int mtrl_timepicker_cancel = 2131886809;
    public static final int mtrl_timepicker_confirm = 2131886810;
    /**
     * ok stands alone at 2131886919, well above the mtrl_ run.
     */
    public static final int ok = 2131886919;
    /**
     * password_toggle_content_description and the four path_password_ entries form five
     * consecutive values, from 2131886957 to 2131886961.
     */
    public static final int password_toggle_content_description = 2131886957;
    public static final int path_password_eye = 2131886958;
    public static final int path_password_eye_mask_strike_through = 2131886959;
    public static final int path_password_eye_mask_visible = 2131886960;
    public static final int path_password_strike_through = 2131886961;
    /**
     * perso_arabic follows at 2131886965, leaving a small gap after the path_password_ run.
     */
    public static final int perso_arabic = 2131886965;
    /**
     * The last five entries are spread widely, from 2131887129 up to 2131887436, the largest value
     * here; every value stays below Integer.MAX_VALUE, so none overflow int.
     */
    public static final int search_menu_title = 2131887129;
    public static final int status_bar_notification_info_overflow = 2131887179;
    public static final int sys_def_val = 2131887201;
    public static final int thai = 2131887225;
    public static final int western_arabic = 2131887436;
}
