/*
 * Edits one reminder entry through an EditState that holds the original and a working copy. The
 * date and picker methods change or read the copy, and isAvailable asks whether to discard a copy
 * that differs. isReady validates the copy, then inserts or updates it through ReminderManager's
 * repository and notifies the list presenter. Under a reminder filter it also refreshes the
 * schedule presenter. FACTORY builds a fresh presenter on each call.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.ReminderManager;
import app.schedule.Caches;
import app.schedule.ReminderEntry;
import app.dialog.DialogHelper;
import app.settings.SettingsKeys;
import app.ui3.DetailView;
import app.ui4.PlannerView;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

/**
 * Presenter for editing one reminder entry; state holds the untouched original and the working
 * copy the UI changes.
 */
public final class ItemEditPresenter
extends BasePresenter<DetailView, EditState> {

    public static final PresenterFactory FACTORY = new PresenterFactory();

    /**
     * Mask 3 sets both bits, so the initial state is a new empty ReminderEntry plus a copy of it,
     * and neither entry starts null.
     */
    public EditState state = new EditState(null, 3);

    /** Asks to discard the changes when the edited entry differs from the original. */
    @Override
    public final boolean isAvailable(int state) {
        DetailView view = getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }
        EditState current = this.state;
        boolean shown = true;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(current.original, current.edited) && !this.state.pending) {
            androidx.activity.m_2.Q().showDiscardDialog(7, state);
        } else {
            shown = false;
        }
        return shown;
    }

    public static final class PresenterFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new ItemEditPresenter();
        }
    }

    @Override
    public final EditState getState() {
        return state;
    }

    public final void setDate(LocalDate it) {
        ReminderEntry edited = this.state.edited;
        if (edited.isNextDay()) {
            // Move the end date by as many days as the start date moves
            int days = Days.daysBetween(edited.state.startDate, it).getDays();
            edited.state.endMillis = LocalMillis.of(new LocalDate(edited.state.endMillis, DateTimeZone.UTC).plusDays(days));
        }
        edited.state.startDate = it;
        DetailView view = getView();
        if (view != null) {
            view.updateDateViews();
        }
    }

    public final void scheduleAlarm() {
        EditState current = this.state;
        // Passes the copy's date, the hint text, and midnight of the start date in the default
        // time zone.
        androidx.activity.m_2.Q().showInterval(7, 5, current.edited.getDate(),
                androidx.activity.m_2.E0().getHintText(),
                current.edited.state.startDate.toDateTimeAtStartOfDay().getMillis(), -1L);
    }

    public final void scheduleNotification() {
        ReminderEntry edited = this.state.edited;
        PlannerView plannerView = androidx.activity.m_2.Q();
        // endMinute is split into hours and minutes, so 615 opens the slot at hour 10, minute 15.
        int endMinute = edited.endMinute;
        PlannerView.PlannerViewDefaults.showEventSlot(plannerView, 7, 2, endMinute / 60, endMinute % 60,
                androidx.activity.m_2.E0().getLocaleName(), 0, 0, 96);
    }

    @Override
    public final boolean isReady() {
        TaskUtils.getKeyboardHelper().hideKeyboard();
        DetailView view = getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }

        EditState current = this.state;
        ReminderEntry edited = current.edited;
        int repeatType = edited.repeatType;
        boolean saved = false;
        // For repeat types 3 and 4 the start minute must be strictly before the end minute, so a
        // start of 600 with an end of 540 shows an error. Type 3 must also have a duration of at
        // least notifyFlag. Either failure returns false with nothing saved.
        if (!((repeatType != 3 && repeatType != 4) || edited.minuteOfDay < edited.endMinute)) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                    androidx.activity.m_2.E0().getKeyText(), null, 6);
        } else if (repeatType == 3 && edited.getDuration() < edited.notifyFlag) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                    androidx.activity.m_2.E0().getTagText(), null, 6);
        } else {
            // Unpaid users with a repeating copy see the pro offer and nothing is stored, yet this
            // path returns true, like a save.
            if (TaskUtils.isUnpaid() && current.edited.isRepeatMode()) {
                androidx.activity.m_2.Q().showProOffer();
            } else {
                ReminderEntry entry = current.edited;
                TagDialogs.addTagsFor(entry);
                // An entry that already has an id is updated; otherwise it is inserted. Only a
                // flagged new entry is put into eventCache by id and announced.
                if (entry.hasId()) {
                    ReminderHelper.getRemSmpModel();
                    ReminderManager.getRepository().update(entry);
                    ReminderManager.updateReminder(entry);
                    ListPresenter listPresenter = AppContext.getListPresenter();
                    if (listPresenter != null) {
                        listPresenter.onEntryUpdated(entry);
                    }
                } else {
                    ReminderHelper.getRemSmpModel();
                    ReminderManager.getRepository().insert(entry);
                    if (entry.isFlagSet()) {
                        Caches.eventCache.put(entry.id, entry);
                        ReminderHelper.notifyRemindersChanged();
                    }

                    ListPresenter listPresenter = AppContext.getListPresenter();
                    if (listPresenter != null) {
                        listPresenter.onEntryAdded(entry);
                    }
                }

                // The schedule view is refreshed only while its filter shows reminders.
                if (SettingsKeys.schedFilter.isReminderFilter()) {
                    SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                    if (schedulePresenter != null) {
                        schedulePresenter.refresh(3);
                    }
                }

                // The saved entry's repeat type is stored as the last used type.
                SettingsKeys.remSmpLastType.set(entry.repeatType);
            }

            saved = true;
        }

        return saved;
    }
}
