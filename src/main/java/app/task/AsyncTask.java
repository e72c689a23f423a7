package app.task;

/**
 * A repository task that carries a value and may fail: doInBackground gets the value given at
 * construction on the worker; on the main thread onPostExecute gets its result, or onError runs
 * instead when doInBackground threw.
 */
public abstract class AsyncTask extends RepoTask {

    private final Object param;
    private Object result;
    private volatile boolean failed;

    public AsyncTask(Object param) {
        this.param = param;
    }

    public Object doInBackground(Object param) {
        return null;
    }

    public void onPostExecute(Object result) {
    }

    public void onError(Object result) {
    }

    @Override
    public final void run() {
        try {
            result = doInBackground(param);
        } catch (RuntimeException e) {
            failed = true;
            e.printStackTrace();
        }
    }

    @Override
    public final void finish() {
        if (failed) {
            onError(result);
        } else {
            onPostExecute(result);
        }
    }
}
