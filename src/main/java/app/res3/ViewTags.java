/*
 * Re-exports three view-tag resource IDs from the generated R class as public constants under the
 * same names.
 */
package app.res3;

import com.brariria.timeplanner.R;

public final class ViewTags {

    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;

    public static final int visible_removing_fragment_view_tag =
            R.id.visible_removing_fragment_view_tag;

    public static final int special_effects_controller_view_tag =
            R.id.special_effects_controller_view_tag;

}
