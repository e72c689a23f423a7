package app.widgets;

import android.content.Context;
import android.view.View;

/**
 * A view that refreshes on a tap. armed is true only while a second tap within 300 ms is
 * refreshing it; lastTapMillis is the time of the last tap.
 */
public abstract class Refreshable extends View {

    public long lastTapMillis;

    public boolean armed;

    public Refreshable(Context context) {
        super(context);
    }

    public abstract void refresh();
}
