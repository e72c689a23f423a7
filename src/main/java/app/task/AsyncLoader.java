package app.task;

/**
 * A value task with typed hooks: doLoad gets the key on the worker and onLoaded gets what it
 * returned on the main thread.
 */
public abstract class AsyncLoader<P, R> extends ValueTask<P, R> {

    public AsyncLoader(P key) {
        super(key);
    }

    public abstract R doLoad(P key);

    public abstract void onLoaded(R result);

    @Override
    @SuppressWarnings("unchecked")
    public final Object doInBackground(Object key) {
        return doLoad((P) key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onPostExecute(Object result) {
        onLoaded((R) result);
    }
}
