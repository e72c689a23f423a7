package app.ui3;

import view.Dismissable;
import view.Loadable;

/**
 * Text editing by position: insert, set, remove and focus each take an int position.
 */
public interface TextView2 extends Loadable, Dismissable {
    void insertText(int position, String text);

    void setText(int position, String text);

    void removeAt(int position);

    void focusAt(int position);
}
