package app.board;

/**
 * Told when the picked date or time changes.
 */
public interface ChangeListener {
    void onChange();
}
