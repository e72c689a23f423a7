package app.board;

/** Told when the picker's chosen date or time changes. */
public interface ChangeListener {
    void onChange();
}
