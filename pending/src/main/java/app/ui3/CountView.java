package app.ui3;

/**
 * EditableView that also reports a count, so edit and discard still apply.
 */
public interface CountView extends EditableView {
    int getCount();
}
