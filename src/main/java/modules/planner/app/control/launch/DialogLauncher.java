package modules.planner.app.control.launch;

import androidx.activity.m_2;

import app.schedule.CategoryEntry;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * The pickers the export dialogs open, shown through the planner view.
 */
public final class DialogLauncher {

    private DialogLauncher() {
    }

    /** The one-item picker over items with currentId checked; mode names the caller. */
    public static void showItemPicker(final int mode, final int currentId,
                                      final ArrayList<CategoryEntry> items, final int colorId) {
        m_2.Q().showTaskList(mode, currentId, items, false, colorId);
    }

    /** The date picker for mode, limited to min..max (epoch millis, -1 for no bound). */
    public static void showDatePicker(final int mode, final int alarmMode, final LocalDate date,
                                      final String title, final long min, final long max) {
        m_2.Q().showInterval(mode, alarmMode, date, title, min, max);
    }
}
