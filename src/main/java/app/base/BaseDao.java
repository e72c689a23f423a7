package app.base;

/**
 * Base of the app's repositories, managers and models: the registry that holds one calls
 * onCreate once it is built and onDestroy when it is dropped.
 */
public abstract class BaseDao {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
