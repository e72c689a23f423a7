package app.res;

import com.brariria.timeplanner.R;

/**
 * Drawable resources, each field equal to the R.drawable id of the same name.
 */
public final class CompatDrawable {
    public static final int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;
    public static final int ict_ac_btn_switch_on = R.drawable.ict_ac_btn_switch_on;
    public static final int item_selector = R.drawable.item_selector;
}
