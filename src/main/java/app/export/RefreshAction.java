/*
 * In mode 0, rebuilds what the screens show after data changes. It clears the rank cache,
 * refreshes each presenter that currently exists, resyncs the download presenter's entry, and
 * recomputes the second stats presenter's display mode. It then invalidates the fragment host and
 * the options menu. Presenters that AppContext returns as null are skipped. Any other mode only
 * shows the retry toast.
 */
package app.export;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.DismissListener;
import app.presenter.StatsRange;
import app.presenter.DownloadState;
import app.presenter.StatsPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.ReminderHelper;
import app.presenter.StatsPresenter2;
import app.presenter.DownloadPresenter;
import app.presenter.DetailPresenter2;
import app.schedule.SingleEntryItem;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.dialog.DialogHelper;
import sort.SortUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class RefreshAction implements DismissListener {
    @Override
    public final
    void onDismiss() {
        switch (this.mode) {
            case 0:
                {
                    // The cache is cleared before any presenter refreshes, so rankings are
                    // recomputed from the current data.
                    SortUtils.rankCache.clear();
                    StatsPresenter statsPresenter = AppContext.getStatsPresenter();
                    if (statsPresenter != null) {
                        statsPresenter.refreshView();
                    }
                    AppContext.getMainPresenter().refreshIfVisible();
                    DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
                    if (detailPresenter != null) {
                        detailPresenter.refreshView();
                    }
                    SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                    if (schedulePresenter != null) {
                        schedulePresenter.refreshView(4);
                    }
                    DownloadPresenter downloadPresenter = AppContext.getDownloadPresenter();
                    if (downloadPresenter != null) {
                        // Fetches the current version of the download presenter's entry by its id.
                        // If the logging model no longer has that entry, the presenter keeps its
                        // old state.
                        SingleEntryItem item = (SingleEntryItem) ReminderHelper.getLoggingModel()
                                .findById(downloadPresenter.state.entry.entry.id);
                        if (item != null) {
                            downloadPresenter.setState(DownloadState.copyWith(downloadPresenter.state, item));
                        }
                    }

                    StatsPresenter2 statsPresenter2 = AppContext.getStatsPresenter2();
                    if (statsPresenter2 != null) {
                        StatsRange range = statsPresenter2.range;
                        // The old offset is kept for the calculation below, and then the range's
                        // offset is set to Integer.MIN_VALUE.
                        int lastShownDays = range.offset;
                        range.offset = Integer.MIN_VALUE;
                        int lastUsedTimeSpan = 0;

                        // The span is computed only when the range has a nonzero unit, the old
                        // offset was nonzero, or one of the two list views is open. Otherwise the
                        // display mode is set with 0.
                        if (range.unit != 0 || lastShownDays != 0 || AppContext.getFragmentHost()
                                .isOpen("ACT_SCH_LIST_VIEW") || AppContext.getFragmentHost()
                                .isOpen("ACT_LOG_LIST_VIEW")) {

                            try {
                                // The stored saver timestamp, shifted by the old offset in the
                                // range's unit, gives the last shown date. The count from today to
                                // that date becomes the display mode, and any exception leaves it
                                // at 0.
                                LocalDate lastAccessDate = new DateTime(
                                        SettingsKeys.saverTimeStamp.get().longValue()).toLocalDate();
                                LocalDate lastShownDate = StatsPresenter2.shiftDate(
                                        lastShownDays,
                                        statsPresenter2.range.unit,
                                        lastAccessDate
                                );
                                lastUsedTimeSpan = statsPresenter2.countBetween(DateCache.getToday(), lastShownDate);
                            }
                            catch (Exception ignored) {
                            }
                        }
                        statsPresenter2.setDisplayMode(lastUsedTimeSpan);
                    }

                    // The fragment host is invalidated, and so is the activity's options menu when
                    // an activity is attached, so both redraw with the refreshed data.
                    AppContext.getFragmentHost().invalidate();
                    AppCompatActivity activity = AppContext.getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                    return;
                }
            default:
                // Every mode other than 0 shows the retry toast with flag 6 and a null third
                // argument.
                DialogHelper
                        .show(TaskUtils.getToastPresenter(),
                                TaskUtils.getTextManager().getRetryToast(),
                                null,
                                6);
                return;
        }

    }

    public RefreshAction(
            int mode
    ) {
        this.mode = mode;
    }

    public final int mode;
}
