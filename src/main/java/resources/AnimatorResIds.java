/*
 * Re-exports animator resource ids from the generated R.animator class as public int constants,
 * one field per resource, each named exactly like its R field. The class holds no logic and no
 * instance state, so callers read an id here instead of from R. Fields are kept in ascending
 * character order of their names, so a new entry goes where that comparison puts it.
 */
package resources;

import com.brariria.timeplanner.R;

/**
 * No constructor is declared, so Java supplies an implicit public one, but an instance carries
 * nothing because every field is static.
 */
public final class AnimatorResIds {

    /**
     * Each value is read from R when this class is initialized; renaming or removing the R entry
     * stops this line from compiling.
     */
    public static final int design_appbar_state_list_animator = R.animator.design_appbar_state_list_animator;

    public static final int design_fab_hide_motion_spec = R.animator.design_fab_hide_motion_spec;

    public static final int design_fab_show_motion_spec = R.animator.design_fab_show_motion_spec;

    /**
     * The fragment_ entries come in enter/exit pairs, with enter first since "en" sorts before
     * "ex".
     */
    public static final int fragment_close_enter = R.animator.fragment_close_enter;

    public static final int fragment_close_exit = R.animator.fragment_close_exit;

    public static final int fragment_fade_enter = R.animator.fragment_fade_enter;

    public static final int fragment_fade_exit = R.animator.fragment_fade_exit;

    public static final int fragment_open_enter = R.animator.fragment_open_enter;

    public static final int fragment_open_exit = R.animator.fragment_open_exit;

    /**
     * The m3_ block sorts ahead of mtrl_ because the digit 3 comes before any letter in character
     * order.
     */
    public static final int m3_btn_elevated_btn_state_list_anim = R.animator.m3_btn_elevated_btn_state_list_anim;

    public static final int m3_btn_state_list_anim = R.animator.m3_btn_state_list_anim;

    public static final int m3_card_elevated_state_list_anim = R.animator.m3_card_elevated_state_list_anim;

    public static final int m3_card_state_list_anim = R.animator.m3_card_state_list_anim;

    public static final int m3_chip_state_list_anim = R.animator.m3_chip_state_list_anim;

    public static final int m3_elevated_chip_state_list_anim = R.animator.m3_elevated_chip_state_list_anim;

    public static final int m3_extended_fab_hide_motion_spec = R.animator.m3_extended_fab_hide_motion_spec;

    public static final int m3_extended_fab_show_motion_spec = R.animator.m3_extended_fab_show_motion_spec;

    public static final int m3_extended_fab_state_list_animator = R.animator.m3_extended_fab_state_list_animator;

    /**
     * The mtrl_ block runs to the end of the class.
     */
    public static final int mtrl_btn_state_list_anim = R.animator.mtrl_btn_state_list_anim;

    public static final int mtrl_btn_unelevated_state_list_anim = R.animator.mtrl_btn_unelevated_state_list_anim;

    public static final int mtrl_card_state_list_anim = R.animator.mtrl_card_state_list_anim;

    public static final int mtrl_chip_state_list_anim = R.animator.mtrl_chip_state_list_anim;

    /**
     * In mtrl_extended_fab_ names the collapse/expand pair precedes hide, show and state_list
     * because "change_size" sorts before them.
     */
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = R.animator.mtrl_extended_fab_change_size_collapse_motion_spec;

    public static final int mtrl_extended_fab_change_size_expand_motion_spec = R.animator.mtrl_extended_fab_change_size_expand_motion_spec;

    public static final int mtrl_extended_fab_hide_motion_spec = R.animator.mtrl_extended_fab_hide_motion_spec;

    public static final int mtrl_extended_fab_show_motion_spec = R.animator.mtrl_extended_fab_show_motion_spec;

    public static final int mtrl_extended_fab_state_list_animator = R.animator.mtrl_extended_fab_state_list_animator;

    public static final int mtrl_fab_hide_motion_spec = R.animator.mtrl_fab_hide_motion_spec;

    public static final int mtrl_fab_show_motion_spec = R.animator.mtrl_fab_show_motion_spec;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = R.animator.mtrl_fab_transformation_sheet_collapse_spec;

    public static final int mtrl_fab_transformation_sheet_expand_spec = R.animator.mtrl_fab_transformation_sheet_expand_spec;
}
