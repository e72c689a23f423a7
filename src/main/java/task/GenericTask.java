package task;

import app.task.ValueTask;

/**
 * A ValueTask whose subclass computes its result in runInBackground and takes it on the main
 * thread in onSuccess.
 */
public abstract class GenericTask extends ValueTask<Object, Object> {

    public GenericTask(Object param) {
        super(param);
    }

    public abstract Object runInBackground(Object param);

    public abstract void onSuccess(Object result);

    @Override
    public final Object doInBackground(Object param) {
        return runInBackground(param);
    }

    @Override
    public final void onPostExecute(Object result) {
        onSuccess(result);
    }
}
