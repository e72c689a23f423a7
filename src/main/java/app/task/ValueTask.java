package app.task;

/**
 * A repository task that computes a value from its parameter on the worker and hands it to
 * finish on the main thread.
 */
public abstract class ValueTask extends TaskBase {

    public final Object param;
    private Object result;

    public ValueTask(Object param) {
        this.param = param;
    }

    @Override
    public void prepare() {
    }

    @Override
    public final void run() {
        result = execute(param);
    }

    @Override
    public final void finish() {
        finish(result);
    }

    public abstract Object execute(Object param);

    public abstract void finish(Object result);
}
