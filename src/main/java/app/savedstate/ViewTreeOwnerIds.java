/*
 * Copies one view ID resource from the app's R class into a static field when the class is
 * initialized.
 */
package app.savedstate;

import com.brariria.timeplanner.R;

public final class ViewTreeOwnerIds {
    public static final int view_tree_saved_state_registry_owner;

    static {
        view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;
    }
}
