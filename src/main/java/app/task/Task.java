package app.task;

/**
 * A repository task with AsyncTask-style hooks: onPreExecute on the posting thread,
 * doInBackground on the worker, then onPostExecute and onSuccess (or onError when
 * doInBackground threw) on the main thread.
 */
public abstract class Task extends RepoTask {

    private volatile boolean failed;

    public void onPreExecute() {
    }

    public void doInBackground() {
    }

    public void onPostExecute() {
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    @Override
    public final void prepare() {
        onPreExecute();
    }

    @Override
    public final void run() {
        try {
            doInBackground();
        } catch (RuntimeException e) {
            failed = true;
            e.printStackTrace();
        }
    }

    @Override
    public final void finish() {
        onPostExecute();
        if (failed) {
            onError();
        } else {
            onSuccess();
        }
    }
}
