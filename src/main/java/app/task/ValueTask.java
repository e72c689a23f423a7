package app.task;

/**
 * A repository task that carries a value: doInBackground gets the value given at construction on
 * the worker, and onPostExecute gets its result on the main thread.
 */
public abstract class ValueTask<P, R> extends RepoTask {

    private final Object param;
    private Object result;

    public ValueTask(Object param) {
        this.param = param;
    }

    public Object doInBackground(Object param) {
        return null;
    }

    public void onPostExecute(Object result) {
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
