package app.fragment.strict;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Violation for adding a fragment through a <fragment> layout tag, naming the fragment and its
 * target container.
 */
public final class FragmentTagViolation extends FragmentViolation {
    public FragmentTagViolation(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment
                + " to container " + container);
    }
}
