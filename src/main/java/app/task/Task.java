package app.task;

/**
 * A repository task without a result: onPreExecute on the posting thread, doInBackground on the
 * worker, onPostExecute on the main thread.
 */
public abstract class Task extends TaskBase {

    @Override
    public void prepare() {
        onPreExecute();
    }

    @Override
    public void run() {
        doInBackground();
    }

    @Override
    public void finish() {
        onPostExecute();
    }

    public void onPreExecute() {
    }

    public void doInBackground() {
    }

    public void onPostExecute() {
    }
}
