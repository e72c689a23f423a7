package app.mvp;

/**
 * Base of the presenters that keep a state object next to the attached view. The start hooks run
 * when a view attaches (unless a presenter handles onAttachView itself); the others are called by
 * the screens and services that own the presenter. They do nothing unless a presenter overrides them.
 */
public abstract class BasePresenter<V, S> extends ActivityHolder<V> {

    /** The presenter's current state; presenters that declare their own state field use that one. */
    public S state;

    /**
     * The current state: the public state field of the presenter's own class when it declares
     * one (it hides this one), else this class's.
     */
    @SuppressWarnings("unchecked")
    public S getState() {
        try {
            return (S) getClass().getField("state").get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return state;
        }
    }

    /** Runs the start hooks, in this order, each time a view attaches. */
    @Override
    public void onAttachView() {
        onStart();
        onViewCreated();
        onActivate();
        onReload();
    }

    /** The screen came up. */
    public void onStart() {
    }

    /** The screen's view was built. */
    public void onViewCreated() {
    }

    /** The presenter became active for the attached view. */
    public void onActivate() {
    }

    /** The presenter should load its data again. */
    public void onReload() {
    }

    /** The screen went to the background. */
    public void onPause() {
    }

    /** The view should show the current state again. */
    public void refresh() {
    }

    /** The presenter is released; it drops its attached view. */
    public void onDestroy() {
        final V view = getView();
        if (view != null) {
            detachView(view);
        }
    }

    /** Loads the presenter's data again (its onReload). */
    /** Loads the data again (onReload); the drawer panes call it after setting a new state. */
    public void reload() {
        onReload();
    }
}
