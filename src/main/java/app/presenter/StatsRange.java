package app.presenter;

import java.util.List;

import app.schedule.EventTimes;
import app.settings.SettingsKeys;

/**
 * The period the statistics show and what was loaded for it. Type 24 is the scheduled list, 25
 * the logged one and any other type the totals per period; selections hold a category id.
 */
public final class StatsRange {

    /** 0 days, 1 weeks, 2 months, 3 years. */
    public int unit = SettingsKeys.statTimeUnit.get();
    /** Periods from the current one, in unit. */
    public int offset;
    public int weekSelection = -1;
    public int monthSelection = -1;
    public List<EventTimes> weekEntries;
    public List<EventTimes> monthEntries;
    public List<EventTimes> yearEntries;

    /** The measure the values are shown in: 0 duration, 2 count, 3 quantity in seconds. */
    public static int getCurrentType() {
        return SettingsKeys.statMeasureMerged.get();
    }

    public List<EventTimes> getList(int type) {
        switch (type) {
            case 24:
                return weekEntries;
            case 25:
                return monthEntries;
            default:
                return yearEntries;
        }
    }

    /** Null when the list is not loaded or has no such position. */
    public EventTimes getEntry(int position, int type) {
        List<EventTimes> list = getList(type);
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /** Position of the selected category in the list of the type, or -1. */
    public int getSelectedIndex(int type) {
        int selected = type == 24 ? weekSelection : type == 25 ? monthSelection : -1;
        List<EventTimes> list = getList(type);
        if (selected != -1 && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).owner.id == selected) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A period is loaded only for a known unit and a set offset. */
    public boolean needsLoad() {
        return unit >= 0 && unit <= 3 && offset != Integer.MIN_VALUE;
    }
}
