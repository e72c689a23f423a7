package app.res;

import com.brariria.timeplanner.R;

/**
 * The fragment transition animations, each field equal to the R.anim id of the same name.
 */
public final class AnimRes {
    public static final int frag_primary_enter = R.anim.frag_primary_enter;
    public static final int frag_primary_exit = R.anim.frag_primary_exit;
    public static final int frag_secondary_enter = R.anim.frag_secondary_enter;
    public static final int frag_secondary_exit = R.anim.frag_secondary_exit;
}
