/*
 * Violation for adding a fragment to a container that isn't a FragmentContainerView, naming both
 * in the message.
 */
package app.fragment.strict;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class ContainerViewViolation extends FragmentViolation {
    public ContainerViewViolation(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to add fragment " + fragment + " to container " + container
                + " which is not a FragmentContainerView");
    }
}
