package app.fab;

/** Told the id of the floating action button that was clicked. */
public interface FabClickListener {
    void onFabClick(int id);
}
