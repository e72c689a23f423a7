package app.fragment.strict;

import androidx.fragment.app.Fragment;

/**
 * Violation for reusing a fragment instance, whose message holds the fragment and its previous ID.
 */
public final class FragmentReuseViolation extends FragmentViolation {
    public FragmentReuseViolation(Fragment fragment, String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID "
                + previousFragmentId);
    }
}
