package app.task;

/**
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
