package app.task;

/**
 * A ValueTask that keeps its parameter where the subclass can read it after the run.
 */
public abstract class ParamTask<P, R> extends ValueTask<P, R> {

    public final P param;

    public ParamTask(P param) {
        super(param);
        this.param = param;
    }
}
