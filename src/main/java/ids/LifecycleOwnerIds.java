/*
 * Re-exports one generated view id as a public constant.
 */
package ids;

import com.brariria.timeplanner.R;

public final class LifecycleOwnerIds {

    public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
}
