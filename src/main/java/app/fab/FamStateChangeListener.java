package app.fab;

/** Told when the floating actions menu expands or collapses. */
public interface FamStateChangeListener {
    void onFamStateChange(boolean expanded);
}
