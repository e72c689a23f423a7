package app.tasks;

import frames.StackFrame;

/**
 * A job frame that was started without going through its dispatcher.
 */
public interface UndispatchedJob extends StackFrame {
}
