package app.task;

/**
 * A repository task that loads a value on the worker and hands the result to the main thread.
 * Subclasses override doInBackground/onPostExecute, their loadInBackground/onResult forms, or load/store.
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
        return load(param);
    }

    public R load(P param) {
        return null;
    }

    public void onPostExecute(R result) {
        onResult(result);
    }

    public void onResult(R result) {
        store(result);
    }

    public void store(R result) {
    }

    @Override
    public final void run() {
        result = doInBackground(param);
    }

    @Override
    public final void finish() {
        onPostExecute(result);
    }
}
