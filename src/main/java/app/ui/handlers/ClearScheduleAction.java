/*
 * Deletes schedule entries once the clear-schedule dialog is confirmed, using the date range, the
 * timed and all-day switches and the category ids kept in the detail presenter's state. Unpaid
 * users are shown an offer instead, and nothing is deleted. Afterwards the tag list reloads and,
 * when the schedule filter setting is on, the schedule view refreshes.
 */
package app.ui.handlers;

import com.brariria.timeplanner.view.dialogs.ClearScheduleDialog;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.export.ScheduleController;
import app.core.AppContext;
import app.presenter.ClearScheduleState;
import app.presenter.DetailPresenter;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.presenter.TagListPresenter;
import app.schedule.ActSchEntry;
import app.settings.SettingsKeys;
import app.collections.ArrayUtils;

import materialdialog.AppDialog;

import java.util.Collection;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class ClearScheduleAction implements AppDialog.ButtonCallback {

    public final ClearScheduleDialog dialog;

    public ClearScheduleAction(ClearScheduleDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(AppDialog action) {
        // Remove entries
        DetailPresenter presenter = dialog.presenter;
        if (TaskUtils.isUnpaid()) {
            m_2.Q().showProOffer();
            return;
        }

        final ClearScheduleState state = presenter.state;
        ReminderHelper.getActSchModel();

        final LocalDate dateFrom = state.dateFrom;
        LocalDate dateTo = state.dateTo;
        final boolean timed = state.clearTimed;
        final boolean allDay = state.clearAllDay;
        final int[] sel = state.catIds;

        // The end becomes exclusive: a set dateTo moves one day on, and without one only dateFrom
        // is covered, e.g. 3 May alone gives 3 to 4 May; dateFrom must not be null.
        if (dateTo != null) {
            dateTo = dateTo.plusDays(1);
        }
        if (dateTo == null) {
            dateTo = dateFrom.plusDays(1);
        }
        final Collection<ActSchEntry> actschs = ScheduleController.getScheduleRepository().observeScheduledRange(
                LocalMillis.of(dateFrom), LocalMillis.of(dateTo)
        ).values();
        for (ActSchEntry actsch : actschs) {
            // Entries whose kind is not among the selected ids are left alone.
            if (ArrayUtils.contains(sel, actsch.kind)) {
                // Timed entries are deleted whole when clearTimed is set; all-day entries instead
                // go through deleteOrSkip once per date, e.g. a 3 to 5 May range calls it for 3, 4
                // and 5 May.
                if (timed && !actsch.allDay) {
                    ScheduleController.deleteItem(actsch, true);
                } else if (allDay && actsch.allDay) {
                    // Every day from the start up to the exclusive end
                    for (LocalDate i = dateFrom;
                         dateTo.isAfter(i);
                         i = i.plusDays(1)) {
                        ScheduleController.deleteOrSkip(actsch, LocalMillis.of(i));
                    }
                }
            }
        }

        // Load tags
        final TagListPresenter tagListPresenter = AppContext.getTagListPresenter();
        // Either presenter may be null, and then its refresh is skipped.
        if (tagListPresenter != null) {
            tagListPresenter.loadTags();
        }

        // Refresh view
        if (SettingsKeys.schedFilter.isEnabled()) {
            final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
            if (schedulePresenter != null) {
                schedulePresenter.refreshView(3);
            }
        }
    }
}
