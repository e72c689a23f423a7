/*
 * Lets a for-each loop walk a Cursor's rows. The class is its own iterator and hands back the same
 * cursor, moved to the current row, on each step.
 */
package app.util3;

import android.database.Cursor;

import java.util.Iterator;

public final class CursorIterable implements Iterable<Cursor>, Iterator<Cursor> {

    public final Cursor cursor;

    public CursorIterable(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean hasNext() {
        // Each call moves the cursor forward, so calling hasNext twice without next skips a row.
        return cursor.moveToNext();
    }

    @Override
    public Cursor next() {
        return cursor;
    }

    @Override
    public Iterator<Cursor> iterator() {
        // Position -1 is before the first row, so the first hasNext lands on row 0. Any loop still
        // running over this object is rewound too.
        cursor.moveToPosition(-1);
        return this;
    }
}
