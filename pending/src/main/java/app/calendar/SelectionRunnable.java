/*
 * Deferred setSelection that MonthListView posts so the list jumps to a month row after the
 * current layout pass.
 */
package app.calendar;

public final class SelectionRunnable implements Runnable
{
    public final int position;
    public final MonthListView listView;

    public SelectionRunnable(MonthListView datePickerList, int position)
    {
        listView = datePickerList;
        this.position = position;
    }

    @Override
    public final void run()
    {
        listView.setSelection(position);
    }
}
