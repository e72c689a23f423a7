/*
 * Holds a flat table of named int constants in one final class that has no methods. Most fields
 * get their value from an int literal where they are declared, which makes them constant variables
 * that other classes compile in as literals. Fifteen are blank finals that the static block at the
 * end assigns, so other classes read those from this class at run time. Fields are declared in
 * ASCII name order, and their values rise strictly in that same order (the blank finals counted at
 * their declaration spots), so no two fields share a value. No field reads another, so nothing
 * depends on the order in which they are set or read.
 */
package app.res;

/**
 * Every member is static, and no constructor is declared, so Java supplies a default public one.
 * An instance would carry no state; all access goes through the class name.
 */
public final class ResourceIds {
    /**
     * In ASCII, uppercase letters sort before lowercase, which is why these ten names come first.
     * Their values run from 2131296257 to 2131296271. A reference such as ResourceIds.CIRCLE in
     * another class compiles to the literal 2131296259, so changing a value here has no effect on
     * that class until it is recompiled.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CIRCLE = 2131296259;
    public static final int FLOWER = 2131296261;
    public static final int NO_DEBUG = 2131296264;
    public static final int SHOW_ALL = 2131296266;
    public static final int SHOW_PATH = 2131296267;
    public static final int SHOW_PROGRESS = 2131296268;
    public static final int TOP_END = 2131296270;
    public static final int TOP_START = 2131296271;
    /**
     * The value 2131296273 follows TOP_START's 2131296271 and skips 2131296272. Gaps like this
     * occur throughout the table, and no code in this class relies on the values being contiguous.
     */
    public static final int accelerate = 2131296273;
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * The names sort as strings, so _10 through _19 fall between _1 and _2, and the values follow
     * that order rather than the numeric suffix. _1 is 2131296276, _10 is 2131296277 and _2 is
     * 2131296287. The value for suffix n therefore cannot be found by adding n to _0's value:
     * 2131296275 + 2 gives 2131296277, which is _10, not _2.
     */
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
    /**
     * Like every literal-initialized field here, this is a compile-time constant expression. It
     * can serve as a case label in a switch over an int or as an annotation element value, which
     * the blank finals further down cannot.
     */
    public static final int action_bar = 2131296341;
    public static final int action_bar_activity_content = 2131296342;
    public static final int action_bar_container = 2131296343;
    public static final int action_bar_root = 2131296344;
    public static final int action_bar_spinner = 2131296345;
    public static final int action_bar_subtitle = 2131296346;
    public static final int action_bar_title = 2131296347;
    public static final int action_container = 2131296350;
    public static final int action_context_bar = 2131296351;
    public static final int action_divider = 2131296352;
    public static final int action_image = 2131296353;
    public static final int action_menu_divider = 2131296354;
    public static final int action_menu_presenter = 2131296355;
    public static final int action_mode_bar = 2131296356;
    public static final int action_mode_bar_stub = 2131296357;
    public static final int action_mode_close_button = 2131296358;
    public static final int action_text = 2131296359;
    public static final int actions = 2131296360;
    public static final int activity_chooser_view_content = 2131296361;
    public static final int add = 2131296362;
    public static final int alertTitle = 2131296380;
    public static final int aligned = 2131296381;
    public static final int androidx_window_activity_scope = 2131296386;
    public static final int animateToEnd = 2131296387;
    public static final int animateToStart = 2131296388;
    public static final int arc = 2131296392;
    public static final int asConfigured = 2131296398;
    public static final int async = 2131296399;
    public static final int auto = 2131296412;
    public static final int autoComplete = 2131296413;
    public static final int autoCompleteToEnd = 2131296414;
    public static final int autoCompleteToStart = 2131296415;
    public static final int barrier = 2131296419;
    public static final int baseline = 2131296420;
    /**
     * These seven share a prefix and take consecutive values, 2131296421 through 2131296427.
     * Adding a field in name order between two of them would leave no free value that keeps the
     * ascending order.
     */
    public static final int bb_bottom_bar_appearance_id = 2131296421;
    public static final int bb_bottom_bar_background_overlay = 2131296422;
    public static final int bb_bottom_bar_color_id = 2131296423;
    public static final int bb_bottom_bar_icon = 2131296424;
    public static final int bb_bottom_bar_item_container = 2131296425;
    public static final int bb_bottom_bar_outer_container = 2131296426;
    public static final int bb_bottom_bar_title = 2131296427;
    public static final int blocking = 2131296430;
    public static final int bottom = 2131296431;
    public static final int bounce = 2131296433;
    public static final int buttonDefaultNegative = 2131296434;
    public static final int buttonDefaultNeutral = 2131296435;
    public static final int buttonDefaultPositive = 2131296436;
    public static final int buttonPanel = 2131296437;
    public static final int cancel_button = 2131296438;
    public static final int center = 2131296467;
    public static final int centerCrop = 2131296468;
    public static final int centerInside = 2131296469;
    public static final int chain = 2131296472;
    public static final int checkbox = 2131296476;
    public static final int checked = 2131296477;
    public static final int chronometer = 2131296478;
    public static final int circle_center = 2131296479;
    public static final int clear_text = 2131296482;
    public static final int clockwise = 2131296486;
    public static final int compress = 2131296498;
    public static final int confirm_button = 2131296499;
    public static final int container = 2131296500;
    public static final int content = 2131296501;
    public static final int contentGridView = 2131296502;
    public static final int contentListView = 2131296503;
    public static final int contentPanel = 2131296504;
    public static final int contentScrollView = 2131296505;
    public static final int contiguous = 2131296507;
    public static final int control = 2131296508;
    public static final int coordinator = 2131296513;
    public static final int cos = 2131296516;
    public static final int counterclockwise = 2131296517;
    public static final int cradle = 2131296518;
    public static final int custom = 2131296521;
    public static final int customPanel = 2131296522;
    public static final int customViewFrame = 2131296523;
    public static final int cut = 2131296524;
    public static final int date_picker_actions = 2131296530;
    public static final int decelerate = 2131296535;
    public static final int decelerateAndComplete = 2131296536;
    public static final int decor_content_parent = 2131296538;
    public static final int default_activity_button = 2131296540;
    public static final int deltaRelative = 2131296547;
    public static final int design_bottom_sheet = 2131296548;
    public static final int design_menu_item_action_area = 2131296549;
    public static final int design_menu_item_action_area_stub = 2131296550;
    public static final int design_menu_item_text = 2131296551;
    public static final int design_navigation_view = 2131296552;
    public static final int dialog_button = 2131296553;
    public static final int disjoint = 2131296563;
    public static final int down = 2131296570;
    public static final int dragDown = 2131296571;
    public static final int dragEnd = 2131296572;
    public static final int dragLeft = 2131296573;
    public static final int dragRight = 2131296574;
    public static final int dragStart = 2131296575;
    public static final int dragUp = 2131296576;
    public static final int dropdown_menu = 2131296617;
    public static final int easeIn = 2131296619;
    public static final int easeInOut = 2131296620;
    public static final int easeOut = 2131296621;
    public static final int edit_query = 2131296625;
    public static final int elastic = 2131296629;
    public static final int embed = 2131296630;
    public static final int end = 2131296635;
    public static final int endToStart = 2131296636;
    public static final int expand_activities_button = 2131296655;
    public static final int expanded_menu = 2131296657;
    public static final int fab_label = 2131296687;
    public static final int fab_menu_scrim = 2131296689;
    public static final int fade = 2131296694;
    /**
     * The four fcp_ fields take the consecutive values 2131296695 to 2131296698, and fill, which
     * sorts next, takes 2131296699.
     */
    public static final int fcp_alpha_slider = 2131296695;
    public static final int fcp_color_picker = 2131296696;
    public static final int fcp_lightness_slider = 2131296697;
    public static final int fcp_picker_edit = 2131296698;
    public static final int fill = 2131296699;
    public static final int filled = 2131296702;
    public static final int fitCenter = 2131296710;
    public static final int fitEnd = 2131296711;
    public static final int fitStart = 2131296712;
    public static final int fitXY = 2131296714;
    public static final int fixed = 2131296715;
    public static final int flip = 2131296717;
    public static final int floating = 2131296718;
    public static final int forever = 2131296719;
    public static final int fragment_container_view_tag = 2131296742;
    public static final int fullscreen_header = 2131296744;
    public static final int ghost_view = 2131296746;
    public static final int ghost_view_holder = 2131296747;
    public static final int gone = 2131296748;
    public static final int group_divider = 2131296751;
    public static final int guideline = 2131296753;
    public static final int header_title = 2131296764;
    public static final int home = 2131296768;
    public static final int honorRequest = 2131296770;
    public static final int icon = 2131296774;
    public static final int icon_group = 2131296778;
    public static final int ignore = 2131296781;
    public static final int ignoreRequest = 2131296782;
    public static final int image = 2131296783;
    public static final int indeterminate = 2131296786;
    public static final int info = 2131296787;
    public static final int invisible = 2131296799;
    public static final int inward = 2131296800;
    public static final int italic = 2131296801;
    public static final int item_touch_helper_previous_elevation = 2131296803;
    public static final int jumpToEnd = 2131296804;
    public static final int jumpToStart = 2131296805;
    public static final int label = 2131296806;
    public static final int labeled = 2131296808;
    public static final int layout = 2131296810;
    public static final int left = 2131296811;
    public static final int leftToRight = 2131296812;
    public static final int line1 = 2131296814;
    public static final int line3 = 2131296815;
    public static final int linear = 2131296816;
    public static final int listMode = 2131296817;
    public static final int list_item = 2131296818;
    public static final int locale = 2131296819;
    public static final int ltr = 2131296829;
    public static final int marquee = 2131296831;
    public static final int masked = 2131296832;
    /**
     * A run of eighteen material_ fields with consecutive values, 2131296833 through 2131296850,
     * declared in ASCII name order (for example material_hour_text_input before material_hour_tv,
     * because 'e' sorts before 'v').
     */
    public static final int material_clock_display = 2131296833;
    public static final int material_clock_face = 2131296834;
    public static final int material_clock_hand = 2131296835;
    public static final int material_clock_period_am_button = 2131296836;
    public static final int material_clock_period_pm_button = 2131296837;
    public static final int material_clock_period_toggle = 2131296838;
    public static final int material_hour_text_input = 2131296839;
    public static final int material_hour_tv = 2131296840;
    public static final int material_label = 2131296841;
    public static final int material_minute_text_input = 2131296842;
    public static final int material_minute_tv = 2131296843;
    public static final int material_textinput_timepicker = 2131296844;
    public static final int material_timepicker_cancel_button = 2131296845;
    public static final int material_timepicker_container = 2131296846;
    public static final int material_timepicker_mode_button = 2131296847;
    public static final int material_timepicker_ok_button = 2131296848;
    public static final int material_timepicker_view = 2131296849;
    public static final int material_value_index = 2131296850;
    public static final int matrix = 2131296851;
    public static final int message = 2131296857;
    public static final int middle = 2131296858;
    public static final int minMax = 2131296859;
    public static final int mini = 2131296860;
    public static final int month_grid = 2131296868;
    public static final int month_navigation_bar = 2131296869;
    public static final int month_navigation_fragment_toggle = 2131296870;
    public static final int month_navigation_next = 2131296871;
    public static final int month_navigation_previous = 2131296872;
    public static final int month_title = 2131296873;
    public static final int motion_base = 2131296880;
    /**
     * The mtrl_ fields form an unbroken run of twenty-three values, 2131296884 through 2131296906,
     * and multiply continues at 2131296907.
     */
    public static final int mtrl_anchor_parent = 2131296884;
    public static final int mtrl_calendar_day_selector_frame = 2131296885;
    public static final int mtrl_calendar_days_of_week = 2131296886;
    public static final int mtrl_calendar_frame = 2131296887;
    public static final int mtrl_calendar_main_pane = 2131296888;
    public static final int mtrl_calendar_months = 2131296889;
    public static final int mtrl_calendar_selection_frame = 2131296890;
    public static final int mtrl_calendar_text_input_frame = 2131296891;
    public static final int mtrl_calendar_year_selector_frame = 2131296892;
    public static final int mtrl_card_checked_layer_id = 2131296893;
    public static final int mtrl_child_content_container = 2131296894;
    public static final int mtrl_internal_children_alpha_tag = 2131296895;
    public static final int mtrl_motion_snapshot_view = 2131296896;
    public static final int mtrl_picker_fullscreen = 2131296897;
    public static final int mtrl_picker_header = 2131296898;
    public static final int mtrl_picker_header_selection_text = 2131296899;
    public static final int mtrl_picker_header_title_and_selection = 2131296900;
    public static final int mtrl_picker_header_toggle = 2131296901;
    public static final int mtrl_picker_text_input_date = 2131296902;
    public static final int mtrl_picker_text_input_range_end = 2131296903;
    public static final int mtrl_picker_text_input_range_start = 2131296904;
    public static final int mtrl_picker_title_text = 2131296905;
    public static final int mtrl_view_tag_bottom_padding = 2131296906;
    public static final int multiply = 2131296907;
    public static final int navigation_bar_item_active_indicator_view = 2131296909;
    public static final int navigation_bar_item_icon_container = 2131296910;
    public static final int navigation_bar_item_icon_view = 2131296911;
    public static final int navigation_bar_item_labels_group = 2131296912;
    public static final int navigation_bar_item_large_label_view = 2131296913;
    public static final int navigation_bar_item_small_label_view = 2131296914;
    public static final int navigation_header_container = 2131296915;
    public static final int none = 2131296921;
    public static final int normal = 2131296922;
    public static final int notification_background = 2131296937;
    public static final int notification_main_column = 2131296938;
    public static final int notification_main_column_container = 2131296939;
    public static final int off = 2131296940;
    public static final int on = 2131296945;
    public static final int outline = 2131296959;
    public static final int outward = 2131296960;
    public static final int packed = 2131296962;
    public static final int parallax = 2131296963;
    /**
     * parent, parentPanel, parentRelative and parent_matrix appear in this order because 'P' (80)
     * and 'R' (82) sort before '_' (95). Their values 2131296964, 2131296965, 2131296966 and
     * 2131296969 follow the same order.
     */
    public static final int parent = 2131296964;
    public static final int parentPanel = 2131296965;
    public static final int parentRelative = 2131296966;
    public static final int parent_matrix = 2131296969;
    public static final int password_toggle = 2131296970;
    public static final int path = 2131296971;
    public static final int pathRelative = 2131296972;
    public static final int percent = 2131296974;
    public static final int pin = 2131296980;
    public static final int position = 2131296991;
    public static final int postLayout = 2131296992;
    /**
     * Unlike the seven pref_ fields that follow, this one has a literal initializer, so it stays a
     * constant variable (2131297011) that other classes inline.
     */
    public static final int pref_color_indicator = 2131297011;

  /**
   * A blank final: Java requires it to be definitely assigned exactly once in the static block, or
   * the class fails to compile. Its value there is 2131297019, the next one above
   * pref_color_indicator. Reading it from another class is a field access at run time, and the
   * first such read triggers initialization of this class.
   */
  public static final int pref_icon_view;

  /**
   * Assigned 2131297020 in the static block, one above pref_icon_view. The strict ascending order
   * holds across literal and blank-final fields alike.
   */
  public static final int pref_label;

  /**
   * Assigned 2131297045 in the static block. That jumps by 25 from pref_label, the largest step
   * inside this group of blank finals.
   */
  public static final int pref_seek_bar;

  public static final int pref_summary_field;

  public static final int pref_switch;

  /**
   * Assigned 2131297057 in the static block. Because it has no constant initializer, it cannot
   * appear as a switch case label or annotation value anywhere.
   */
  public static final int pref_title_field;

  /**
   * Assigned 2131297062, the largest of the pref_ blank finals. The literal field pressed,
   * declared next, continues above it at 2131297065.
   */
  public static final int pref_widget_container;

  /**
   * The fields return to literal initializers here and stay compile-time constants up to slide.
   */
  public static final int pressed = 2131297065;
  public static final int progress_circular = 2131297072;
  public static final int progress_horizontal = 2131297073;
  public static final int progress_view = 2131297074;
  public static final int radio = 2131297087;
  public static final int rectangles = 2131297095;
  public static final int reverseSawtooth = 2131297133;
  public static final int right = 2131297134;
  public static final int rightToLeft = 2131297135;
  public static final int right_icon = 2131297136;
  public static final int right_side = 2131297137;
  public static final int root = 2131297138;
  public static final int rounded = 2131297140;
  public static final int row_index_key = 2131297141;
  public static final int rtl = 2131297142;
  public static final int save_non_transition_alpha = 2131297143;
  public static final int save_overlay_view = 2131297144;
  public static final int sawtooth = 2131297145;
  public static final int scale = 2131297146;
  /**
   * The value 2131297180 follows scale's 2131297146 with a gap of 34. The gap has no effect on any
   * code in this class.
   */
  public static final int screen = 2131297180;
  /**
   * scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollable keep this order because 'I'
   * (73) and 'V' (86) sort before 'a' (97). Their values are 2131297182 through 2131297185.
   */
  public static final int scrollIndicatorDown = 2131297182;
  public static final int scrollIndicatorUp = 2131297183;
  public static final int scrollView = 2131297184;
  public static final int scrollable = 2131297185;
  public static final int search_badge = 2131297186;
  public static final int search_bar = 2131297187;
  public static final int search_button = 2131297188;
  public static final int search_close_btn = 2131297189;
  public static final int search_edit_frame = 2131297190;
  public static final int search_go_btn = 2131297192;
  public static final int search_mag_icon = 2131297201;
  public static final int search_plate = 2131297206;
  public static final int search_src_text = 2131297209;
  public static final int search_voice_btn = 2131297210;
  public static final int select_dialog_listview = 2131297215;
  public static final int selected = 2131297216;
  public static final int selection_type = 2131297217;
  public static final int shortcut = 2131297224;
  public static final int sin = 2131297228;
  public static final int slide = 2131297231;

  /**
   * These three blank finals get 2131297232, 2131297233 and 2131297234 in the static block. That
   * places them exactly between slide (2131297231) and snackbar_action (2131297235). snack_ sorts
   * before snackbar_ because '_' (95) is below 'b' (98).
   */
  public static final int snack_button;

  /**
   * Assigned 2131297233 in the static block. Like its two neighbours, it is read from this class
   * at run time rather than inlined.
   */
  public static final int snack_container;

  public static final int snack_field;

  /**
   * Back to literal initializers. This field and snackbar_text (2131297236) remain compile-time
   * constants even though the three snack_ fields above do not.
   */
  public static final int snackbar_action = 2131297235;
  public static final int snackbar_text = 2131297236;
  public static final int spacer = 2131297243;
  public static final int special_effects_controller_view_tag = 2131297244;
  public static final int spline = 2131297245;
  public static final int split_action_bar = 2131297246;
  public static final int spread = 2131297247;
  public static final int spread_inside = 2131297248;
  public static final int square = 2131297249;
  public static final int src_atop = 2131297250;
  public static final int src_in = 2131297251;
  public static final int src_over = 2131297252;
  public static final int standard = 2131297256;
  public static final int start = 2131297257;
  public static final int startHorizontal = 2131297258;
  public static final int startToEnd = 2131297259;
  public static final int startVertical = 2131297260;
  public static final int staticLayout = 2131297282;
  public static final int staticPostLayout = 2131297283;
  public static final int stop = 2131297285;
  public static final int stretch = 2131297290;
  public static final int submenuarrow = 2131297292;
  public static final int submit_area = 2131297293;
  public static final int tabMode = 2131297298;
  /**
   * The tag_ values run 2131297299 to 2131297302, then resume at 2131297306 and skip 2131297311
   * between tag_state_description and tag_transition_group.
   */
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
  /**
   * text, text2, textSpacerNoButtons, text_input_end_icon and textinput_counter follow ASCII
   * order, since '2' (50) < 'S' (83) < '_' (95) < 'i' (105). Their values rise with them:
   * 2131297348, 2131297350, 2131297352, 2131297356, 2131297359.
   */
  public static final int text = 2131297348;
  public static final int text2 = 2131297350;
  public static final int textSpacerNoButtons = 2131297352;
  public static final int textSpacerNoTitle = 2131297353;
  public static final int text_input_end_icon = 2131297356;
  public static final int text_input_error_icon = 2131297357;
  public static final int text_input_start_icon = 2131297358;
  public static final int textinput_counter = 2131297359;
  public static final int textinput_error = 2131297360;
  public static final int textinput_helper_text = 2131297361;
  public static final int textinput_placeholder = 2131297362;
  public static final int textinput_prefix_text = 2131297363;
  public static final int textinput_suffix_text = 2131297364;

  /**
   * The five theme_ blank finals get 2131297365 through 2131297369 in the static block. That fits
   * them between textinput_suffix_text (2131297364) and time (2131297372). theme_light_button
   * sorts before theme_lightness_toggle_group because '_' (95) is below 'n' (110).
   */
  public static final int theme_color_toggle_group;

  public static final int theme_dark_button;

  public static final int theme_light_button;

  /**
   * Assigned 2131297368, one above theme_light_button, matching the name order described above.
   */
  public static final int theme_lightness_toggle_group;

  public static final int theme_system_button;

  /**
   * time follows the theme_ names because "ti" sorts after "th". It is the first
   * literal-initialized field after the last blank final.
   */
  public static final int time = 2131297372;
  public static final int title = 2131297391;
  public static final int titleDividerNoCustom = 2131297392;
  public static final int titleFrame = 2131297393;
  public static final int title_template = 2131297396;
  public static final int toast_field = 2131297397;
  public static final int top = 2131297410;
  public static final int topPanel = 2131297411;
  public static final int touch_outside = 2131297412;
  public static final int transition_current_scene = 2131297415;
  public static final int transition_layout_save = 2131297416;
  public static final int transition_position = 2131297417;
  public static final int transition_scene_layoutid_cache = 2131297418;
  public static final int transition_transform = 2131297419;
  public static final int triangle = 2131297421;
  public static final int unchecked = 2131297437;
  public static final int uniform = 2131297439;
  public static final int unlabeled = 2131297444;
  public static final int up = 2131297446;
  public static final int view_offset_helper = 2131297453;
  public static final int view_tree_lifecycle_owner = 2131297454;
  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297455;
  public static final int view_tree_saved_state_registry_owner = 2131297456;
  public static final int view_tree_view_model_store_owner = 2131297457;
  public static final int visible = 2131297458;
  public static final int visible_removing_fragment_view_tag = 2131297459;
  public static final int with_icon = 2131297474;
  public static final int withinBounds = 2131297475;
  public static final int wrap = 2131297476;
  /**
   * The last and largest value, 2131297477. Every value in the table is positive and sits below
   * Integer.MAX_VALUE (2147483647) by about 16 million, so none wraps to a negative int.
   */
  public static final int wrap_content = 2131297477;

  // Assigned at class init so these ids are not inlined as compile-time constants.
  static {
    // Runs once, during initialization of this class, at the first active use. A read of a
    // literal-initialized field from another class does not count as a use, because that value is
    // already inlined there. Since no assignment here reads another field, their order inside the
    // block has no effect. Dropping any assignment, or assigning a field twice, is a compile
    // error.
    pref_icon_view = 2131297019;
    pref_label = 2131297020;
    pref_seek_bar = 2131297045;
    pref_summary_field = 2131297049;
    pref_switch = 2131297050;
    pref_title_field = 2131297057;
    pref_widget_container = 2131297062;
    // The three snack_ values are consecutive and continue the run that slide (2131297231) starts
    // and snackbar_action (2131297235) ends.
    snack_button = 2131297232;
    snack_container = 2131297233;
    snack_field = 2131297234;
    // The five theme_ values are consecutive, 2131297365 to 2131297369, in the same order as their
    // declarations.
    theme_color_toggle_group = 2131297365;
    theme_dark_button = 2131297366;
    theme_light_button = 2131297367;
    theme_lightness_toggle_group = 2131297368;
    // Last assignment in the block. After the block completes, all fifteen blank finals hold their
    // values, and Java forbids any further assignment to them.
    theme_system_button = 2131297369;
  }
}
