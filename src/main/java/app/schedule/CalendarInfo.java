/*
 * Builds a calendar description from a cursor row whose columns follow CALENDAR_COLUMNS: id,
 * display name, then color.
 */
package app.schedule;

import android.database.Cursor;
import app.random.RandomSource;

public final class CalendarInfo {

    public static final String[] CALENDAR_COLUMNS = {"_id", "calendar_displayName", "calendar_color"};

    public final int id;
    public final String displayName;
    public int color;

    public CalendarInfo(Cursor cursor) {
        // A non-numeric id throws NumberFormatException, which is not caught here.
        id = Integer.parseInt(cursor.getString(0));
        displayName = cursor.getString(1);
        try {
            color = Integer.parseInt(cursor.getString(2));
        } catch (NumberFormatException exception) {
            // Fall back to a random opaque color in the lighter half of each channel
            RandomSource.Default source = RandomSource.DEFAULT;
            double scale = 255;
            // The cast happens before halving, so each channel lands in 127..254; for example, 0.5
            // gives 382/2 = 191. Alpha is forced to 0xff.
            int r = (int) (source.nextDouble() * scale + scale) / 2;
            int g = (int) (source.nextDouble() * scale + scale) / 2;
            int b = (int) (source.nextDouble() * scale + scale) / 2;
            int computedColor = b | ((r << 16) | 0xff000000 | (g << 8));
            this.color = computedColor;
        }
    }
}
