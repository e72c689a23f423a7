/*
 * Holds integer identifier constants, one per name, grouped by name prefix: numbered accessibility
 * custom actions, action and notification parts, header and picker containers, matched start and
 * end date-time fields, and tag keys. Values rise strictly with the alphabetical order of the
 * names, so no two constants in this class share a value. Most are compile-time constants set in
 * their declarations. A subset is declared blank and assigned in the static block, and this
 * changes how other classes see those values.
 */
package app.config;

public final class ViewIds {
	/**
	 * Names sort as text, so the _10 through _19 actions come before _2, and their values follow
	 * that same order: 2131296275 for _0, 2131296276 for _1, 2131296277 for _10.
	 */
	public static final int accessibility_action_clickable_span = 2131296274;
	public static final int accessibility_custom_action_0 = 2131296275;
	public static final int accessibility_custom_action_1 = 2131296276;
	public static final int accessibility_custom_action_10 = 2131296277;
	public static final int accessibility_custom_action_11 = 2131296278;
	public static final int accessibility_custom_action_12 = 2131296279;
	public static final int accessibility_custom_action_13 = 2131296280;
	public static final int accessibility_custom_action_14 = 2131296281;
	public static final int accessibility_custom_action_15 = 2131296282;
	public static final int accessibility_custom_action_16 = 2131296283;
	public static final int accessibility_custom_action_17 = 2131296284;
	public static final int accessibility_custom_action_18 = 2131296285;
	public static final int accessibility_custom_action_19 = 2131296286;
	public static final int accessibility_custom_action_2 = 2131296287;
	public static final int accessibility_custom_action_20 = 2131296288;
	public static final int accessibility_custom_action_21 = 2131296289;
	public static final int accessibility_custom_action_22 = 2131296290;
	public static final int accessibility_custom_action_23 = 2131296291;
	public static final int accessibility_custom_action_24 = 2131296292;
	public static final int accessibility_custom_action_25 = 2131296293;
	public static final int accessibility_custom_action_26 = 2131296294;
	public static final int accessibility_custom_action_27 = 2131296295;
	public static final int accessibility_custom_action_28 = 2131296296;
	public static final int accessibility_custom_action_29 = 2131296297;
	public static final int accessibility_custom_action_3 = 2131296298;
	public static final int accessibility_custom_action_30 = 2131296299;
	public static final int accessibility_custom_action_31 = 2131296300;
	public static final int accessibility_custom_action_4 = 2131296301;
	public static final int accessibility_custom_action_5 = 2131296302;
	public static final int accessibility_custom_action_6 = 2131296303;
	public static final int accessibility_custom_action_7 = 2131296304;
	public static final int accessibility_custom_action_8 = 2131296305;
	public static final int accessibility_custom_action_9 = 2131296306;
	public static final int action_container = 2131296350;
	public static final int action_divider = 2131296352;
	public static final int action_image = 2131296353;
	public static final int action_text = 2131296359;
	public static final int actions = 2131296360;
	public static final int androidx_window_activity_scope = 2131296386;
	public static final int async = 2131296399;
	public static final int blocking = 2131296430;
	public static final int chronometer = 2131296478;
	public static final int dialog_button = 2131296553;
	/**
	 * The end_ fields are constant expressions, so the compiler copies their values into any class
	 * that reads them. The matching start_ fields further down are assigned in the static block
	 * and are read from this class at run time. Changing an end_ value therefore needs the reading
	 * classes recompiled, while changing a start_ value does not.
	 */
	public static final int end_am_pm_label = 2131296637;
	public static final int end_day = 2131296639;
	public static final int end_hours = 2131296640;
	public static final int end_minutes = 2131296642;
	public static final int end_month = 2131296643;
	public static final int end_seconds = 2131296644;
	public static final int end_separator_dt = 2131296645;
	public static final int end_separator_minutes = 2131296646;
	public static final int end_separator_seconds = 2131296647;
	public static final int end_year = 2131296649;
	public static final int forever = 2131296719;
	/**
	 * Same name as LayoutIds.header but a different value (2131296754 here, 2131493089 there), so
	 * callers must qualify it by class. header_end_container and header_start_container likewise
	 * differ between the two classes.
	 */
	public static final int header = 2131296754;
	/**
	 * Blank final given its value in the static block, so it is not a constant expression and
	 * cannot serve as a switch case label.
	 */
	public static final int header_container;
	public static final int header_end_container = 2131296757;
	public static final int header_end_time_container = 2131296758;
	public static final int header_start_container = 2131296761;
	public static final int header_start_time_container = 2131296762;
	public static final int icon = 2131296774;
	public static final int icon_group = 2131296778;
	public static final int info = 2131296787;
	public static final int italic = 2131296801;
	public static final int line1 = 2131296814;
	public static final int line3 = 2131296815;
	public static final int locale = 2131296819;
	public static final int ltr = 2131296829;
	public static final int normal = 2131296922;
	public static final int notification_background = 2131296937;
	public static final int notification_main_column = 2131296938;
	public static final int notification_main_column_container = 2131296939;
	public static final int picker_container;
	public static final int picker_view;
	public static final int right_icon = 2131297136;
	public static final int right_side = 2131297137;
	public static final int root_container;
	public static final int rtl = 2131297142;
	/**
	 * start_am_pm_label through start_year are all blank finals; each pairs with an end_ field of
	 * the same suffix declared above.
	 */
	public static final int start_am_pm_label;
	public static final int start_day;
	public static final int start_hours;
	public static final int start_minutes;
	public static final int start_month;
	public static final int start_seconds;
	public static final int start_separator_dt;
	public static final int start_separator_minutes;
	public static final int start_separator_seconds;
	public static final int start_year;
	public static final int tag_accessibility_actions = 2131297299;
	public static final int tag_accessibility_clickable_spans = 2131297300;
	public static final int tag_accessibility_heading = 2131297301;
	public static final int tag_accessibility_pane_title = 2131297302;
	public static final int tag_on_apply_window_listener = 2131297306;
	public static final int tag_on_receive_content_listener = 2131297307;
	public static final int tag_on_receive_content_mime_types = 2131297308;
	public static final int tag_screen_reader_focusable = 2131297309;
	public static final int tag_state_description = 2131297310;
	public static final int tag_transition_group = 2131297312;
	public static final int tag_unhandled_key_event_manager = 2131297313;
	public static final int tag_unhandled_key_listeners = 2131297314;
	public static final int tag_window_insets_animation_callback = 2131297315;
	public static final int text = 2131297348;
	public static final int text2 = 2131297350;
	public static final int time = 2131297372;
	public static final int title = 2131297391;
	public static final int view_tree_lifecycle_owner = 2131297454;

	static {
		header_container = 2131296756;
		picker_container = 2131296978;
		picker_view = 2131296979;
		root_container = 2131297139;
		start_am_pm_label = 2131297261;
		start_day = 2131297262;
		start_hours = 2131297263;
		start_minutes = 2131297265;
		start_month = 2131297266;
		start_seconds = 2131297267;
		start_separator_dt = 2131297268;
		start_separator_minutes = 2131297269;
		start_separator_seconds = 2131297270;
		start_year = 2131297272;
	}
}
