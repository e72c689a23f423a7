package app.tasks;

import frames.StackFrame;

/**
 * A job frame that runs through its dispatcher; walking up the callers stops at it.
 */
public interface DispatchedCoroutine extends StackFrame {
}
