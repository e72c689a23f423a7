package app.task;

/**
 * A repository task that loads a value on the worker and hands the result to the main thread.
 * Subclasses override doInBackground/onPostExecute, or their loadInBackground/onResult forms.
 */
public abstract class LoadTask<P, R> extends RepoTask {

    private final P param;
    private R result;

    public LoadTask(P param) {
        this.param = param;
    }

    public R doInBackground(P param) {
        return loadInBackground(param);
    }

    public R loadInBackground(P param) {
        return null;
    }

    public void onPostExecute(R result) {
        onResult(result);
    }

    public void onResult(R result) {
    }

    @Override
    public final void run() {
        result = doInBackground(param);
    }

    @Override
    public final void finish() {
        onPostExecute(result);
 * A ValueTask that loads a value off the main thread and stores it on the main thread.
 */
public abstract class LoadTask extends ValueTask<Object, Object> {

    public LoadTask(Object param) {
        super(param);
    }

    public abstract Object load(Object param);

    public abstract void store(Object result);

    @Override
    public final Object doInBackground(Object param) {
        return load(param);
    }

    @Override
    public final void onPostExecute(Object result) {
        store(result);
    }
}
