package app.fragment.strict;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;

public final class FragmentStrictMode {
    public static Policy defaultPolicy = Policy.INSTANCE;

    /**
     * Follows the parent-fragment link until it is null. Whatever the walk meets, the result is always
     * defaultPolicy.
     */
    public static Policy findPolicy(Fragment _policy) {
        Fragment policies = _policy;
        while (policies != null) {
            if (policies.isAdded()) {
                policies.getParentFragmentManager();
            }
            policies = policies.getParentFragment();
        }
        return defaultPolicy;
    }

    public final static class Policy {

        public static final Policy INSTANCE = new Policy();

        public Policy() {
            new LinkedHashMap<>();
        }
    }

    /**
     * Reads only the violation's fragment, and only when FragmentManager.isLoggingEnabled(3) is true. It never rethrows the
     * violation.
     */
    public static void handleViolation(FragmentViolation violation) {
        if (FragmentManager.isLoggingEnabled(3)) {
            violation.fragment.getClass();
        }
    }

    public enum Flag {
        PENALTY_LOG,
        PENALTY_DEATH,
        DETECT_FRAGMENT_REUSE,
        DETECT_FRAGMENT_TAG_USAGE,
        DETECT_RETAIN_INSTANCE_USAGE,
        DETECT_SET_USER_VISIBLE_HINT,
        DETECT_TARGET_FRAGMENT_USAGE,
        DETECT_WRONG_FRAGMENT_CONTAINER,
    }
}
