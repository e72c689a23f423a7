package app.tasks;

/**
 * Empty job state: active or new.
 */
public final class FinishStep {

    public final boolean isActive;

    public FinishStep(boolean isActive) {
        this.isActive = isActive;
    }
}
