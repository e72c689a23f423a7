package app.callback;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Told by a month page when a day with entries is tapped.
 */
public interface MonthActionListener {
    /**
     * items are the entries of date; the cell is cellIndex of a grid with rows rows of cellWidth
     * by cellHeight pixels, whose top left corner is at (left, top) on the screen.
     */
    void onDayItemsClick(List items, LocalDate date, int cellIndex, int cellWidth, int cellHeight,
                         int rows, int top, int left);
}
