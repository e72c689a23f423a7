/*
 * Orders TimerSchedule objects, first by mode and then by rules that depend on that mode. Equal
 * nonzero modes compare by getStep. In mode 0, entries whose current flags are 0 compare by
 * offsetMode, end minutes and duration, and other entries compare by whole-day counts.
 */
package app.schedule;

import java.util.Comparator;

public final class EventComparator implements Comparator {
    @Override
    public final int compare(Object e0, Object e1) {
        // Both arguments must be TimerSchedule objects, or the casts throw ClassCastException.
        app.schedule.TimerSchedule event0 = (app.schedule.TimerSchedule) e0;
        app.schedule.TimerSchedule event1 = (app.schedule.TimerSchedule) e1;
        int mode0 = event0.mode;
        int mode1 = event1.mode;
        if (mode0 == mode1) {
            if (mode0 != 0) {
                return event0.getStep() - event1.getStep();
            }

            if (event0.current.flags == 0) {
                int offsetDiff = event0.offsetMode - event1.offsetMode;
                int result = offsetDiff == 0 ? event0.endMinutes - event1.endMinutes : offsetDiff;
                if (result != 0) {
                    return result;
                }

                // Here offsetMode and endMinutes are equal, so both end at minute 0 and the longer
                // duration sorts first.
                if (event0.endMinutes == 0) {
                    return event1.duration - event0.duration;
                }

                return event0.duration - event1.duration;
            }

            // whole days, 1440 minutes each
            int days0 = event0.duration / 1440;
            int days1 = event1.duration / 1440;
            // A multi-day entry sorts after one shorter than a day, unless the multi-day entry
            // ends at minute 0; e.g. days0=0, days1=2 and event1.endMinutes=0 give 1.
            if (days0 == 0 || days1 == 0) {
                if (days0 == 0 && days1 != 0) {
                    if (event1.endMinutes == 0) {
                        return 1;
                    }

                    return -1;
                }

                if (days0 != 0 && days1 == 0) {
                    if (event0.endMinutes != 0) {
                        return 1;
                    }

                    return -1;
                }

                return event0.getStep() - event1.getStep();
            }

            if (event0.endMinutes != event1.endMinutes) {
                return event0.endMinutes - event1.endMinutes;
            }

            if (days0 == days1) {
                return event0.getStep() - event1.getStep();
            }

            // Same end but different day counts: at end minute 0 more days sort first, e.g. 3 days
            // before 1; otherwise fewer days sort first.
            if (event0.endMinutes == 0) {
                return days1 - days0;
            }

            return days0 - days1;
        }

        return mode0 - mode1;
    }
}
