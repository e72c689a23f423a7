/*
 * Declares only getters for a board's dimensions, index, rank, title, name, labels, tags, owner
 * and children, and its locked, open and visible flags.
 */
package app.board;

import app.model.DateTimeValue;

public interface BoardState {
    boolean isLocked();

    String[] getLabels();

    boolean isVisible();

    String[] getTags();

    int getRank();

    int getCount();

    boolean isOpen();

    int getIndex();

    int getWidth();

    DateTimeValue getOwner();

    String getTitle();

    int getHeight();

    String getName();

    DateTimeValue[] getChildren();

    int getDepth();
}
