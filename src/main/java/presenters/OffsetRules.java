package presenters;

/**
 * Nesting levels a task can take in the task form: the offset views 1 to 3.
 */
public final class OffsetRules {

    private OffsetRules() {
    }

    public static boolean isValid(int offset) {
        return offset >= 1 && offset <= 3;
    }
}
