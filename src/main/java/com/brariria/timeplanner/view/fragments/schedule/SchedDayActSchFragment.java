package com.brariria.timeplanner.view.fragments.schedule;

/**
 * Day page that shows the scheduled activities above the logged ones; ScheduleDayDivider splits
 * the height between the two scroll views.
 */
public final class SchedDayActSchFragment {

    /** The two timelines of one day: logged activities and scheduled activities. */
    public static final class ViewHolder {
        public SchedDayBaseFragment.TimelineHolder actBinding;
        public SchedDayBaseFragment.TimelineHolder schBinding;
    }
}
