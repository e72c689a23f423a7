package app.fragment.strict;

import androidx.fragment.app.Fragment;

/**
 * Violation for setting a fragment's user visible hint, recording the requested value and the
 * fragment.
 */
public final class UserVisibleHintViolation extends FragmentViolation {

    public UserVisibleHintViolation(Fragment fragment, boolean isVisible) {
        super(fragment, "Attempting to set user visible hint to " + isVisible + " for fragment " +
                fragment);
    }
}
