package app.fragment.strict;

import androidx.fragment.app.Fragment;

/**
 * Unchecked base for fragment violations, which keeps the offending fragment beside the message so
 * handlers can read it.
 */
public abstract class FragmentViolation extends RuntimeException {
    public final Fragment fragment;
    public FragmentViolation(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
