package frames;

/**
 * A suspended call frame that knows the frame which called it.
 */
public interface StackFrame {
    /** The calling frame, or null at the top. */
    StackFrame getCaller();
}
