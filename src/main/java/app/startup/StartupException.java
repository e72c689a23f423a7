/*
 * Unchecked exception for startup failures that either wraps a cause or carries a fixed message.
 */
package app.startup;

public final class StartupException extends RuntimeException {
    public StartupException(int category) {
        super("Context cannot be null");
    }

    public StartupException(Throwable t) {
        super(t);
    }
}
