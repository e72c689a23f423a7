/*
 * Runs one alarm entry held in an AlarmSlot, mapping action codes to the methods below. While a
 * type 2 entry is still locked, an action is stored in pendingAction and replayed when the switch
 * turns on. Snoozing and dismissing both end in finish, which clears the saved last-alarm values
 * that the constructor reads. A tick task reposts itself each second to scale a PreferencesView.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.function.Supplier;
import app.mvp.BasePresenter;
import app.schedule.BaseEntry;
import app.schedule.ReminderEntry;
import app.settings.SettingsKeys;
import app.tutorial.StepActionRunner;
import app.ui3.EntryView;
import app.ui4.DrawerListView;
import app.ui4.PreferencesView;
import java.lang.ref.WeakReference;

public final class SleepTimerPresenter extends BasePresenter<EntryView, AlarmSlot> {
    public static final SleepTimerPresenterFactory FACTORY = new SleepTimerPresenterFactory();
    /**
     * Posted by onPause after the maxTimeRinging delay.
     */
    public final StepActionRunner alarmTask;
    public boolean finished;
    public AlarmSlot state;
    public final DismissListener tickTask;
    public WeakReference<DrawerListView> viewRef;

    public static final class SleepTimerPresenterFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new SleepTimerPresenter();
        }
    }

    public SleepTimerPresenter() {
        // Placeholder entry with id -1, kept until setPackInfo supplies a real one.
        ReminderEntry reminderEntry = new ReminderEntry(0, Long.MIN_VALUE, null);
        reminderEntry.id = -1L;
        this.state = new AlarmSlot(reminderEntry, SettingsKeys.lastRemWhenMillis.get(), SettingsKeys.lastAlarmNotifId.get(), false);
        // Each run adds 1000 to elapsedMillis and sets the scale to elapsed divided by extra. It
        // reposts itself after 1000 while elapsed is below extra. With extra 5000, the scale steps
        // through 0.2, 0.4, 0.6, 0.8 and 1.0, then stops.
        this.tickTask = new DismissListener() {
            @Override
            public final void onDismiss() {
                SleepTimerPresenter.this.state.elapsedMillis += 1000;
                PreferencesView soundManager = m_2.x0();
                AlarmSlot alarmSlot = SleepTimerPresenter.this.state;
                float f = alarmSlot.elapsedMillis;
                m_2.x0().dismiss();
                soundManager.setScale((f * 1.0f) / alarmSlot.entry.extra);
                if (SleepTimerPresenter.this.state.elapsedMillis < SleepTimerPresenter.this.state.entry.extra) {
                    TaskUtils.getCallbackManager().postDelayed(1000L, this);
                }
            }
        };
        this.alarmTask = new StepActionRunner(1, this);
    }

    public final void finish() {
        this.finished = true;
        // A snoozed or repeating entry is kept. playFromPosition sets snoozed first so that its
        // finish skips this delete.
        if (!this.state.snoozed && this.state.entry.isOneTime()) {
            ReminderHelper.deleteEntity(this.state.entry.id);
        }
        EntryView entryView = getView();
        if (entryView != null) {
            entryView.close();
        }
        m_2.s0().stopAlarmService();
        // A presenter built after this starts with whenMillis 0 and notification id -1.
        SettingsKeys.lastAlarmType.set(-1);
        SettingsKeys.lastAlarmId.set(-1L);
        SettingsKeys.lastRemWhenMillis.set(0L);
        SettingsKeys.lastAlarmNotifId.set(-1);
    }

    /**
     * Code 0 calls setVibrate(false), 1 calls startDownload, 2 refreshes the notification and
     * finishes unless the entry is type 2, 3 calls startDelayedAction, and 5 calls retryDownload.
     * Any other code does nothing.
     */
    public final void handleAction(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 5) {
                            retryDownload();
                            return;
                        }
                        return;
                    }
                    startDelayedAction();
                    return;
                }
                ReminderHelper.refreshNotificationFor(this.state.entry);
                if (this.state.entry.type != 2) {
                    finish();
                    return;
                }
                return;
            }
            startDownload();
            return;
        }
        m_2.n0().setVibrate(false);
    }

    public final void playFromPosition(int i) {
        AlarmSlot alarmSlot = this.state;
        // snoozed must be set before finish, or finish would delete a one-time entry. With
        // position 10, the activity is inserted as (maxIndex, 10, id, whenMillis).
        alarmSlot.snoozed = true;
        m_2.w0();
        int type = alarmSlot.entry.getMaxIndex();
        long id = alarmSlot.entry.id;
        long whenMillis = alarmSlot.whenMillis;
        m_2.v0().insertActivity(type, i, id, whenMillis);
        finish();
    }

    @Override
    public final void onPause() {
        AlarmSlot alarmSlot = this.state;
        // The tick restarts from 0 only when extra is nonzero, which keeps its division by extra
        // away from zero.
        if (m_2.x0().isSelectable(alarmSlot.entry) && alarmSlot.entry.extra != 0) {
            this.state.elapsedMillis = 0;
            this.tickTask.onDismiss();
        }
        m_2.x0().isDeletable(alarmSlot.entry);
        int intValue = ((Number) SettingsKeys.maxTimeRinging.getValue()).intValue();
        // A value of -1 turns off the ringing limit; any other value delays alarmTask by that
        // amount.
        if (intValue != -1) {
            TaskUtils.getCallbackManager().postDelayed(intValue, this.alarmTask);
        }
    }

    public final void onSwitchChanged(boolean z) {
        this.state.unlocked = z;
        EntryView entryView = getView();
        if (entryView != null) {
            entryView.refreshSwitch();
        }
        // Turning the switch on replays the code that startDownload or retryDownload stored while
        // the entry was locked.
        if (z) {
            handleAction(this.state.pendingAction);
        }
    }

    public final void setPackInfo(BaseEntry baseEntry) {
        long whenMillis = SettingsKeys.lastRemWhenMillis.get();
        int notifId = SettingsKeys.lastAlarmNotifId.get();
        m_2.w0();
        int type = baseEntry.getMaxIndex();
        long id = baseEntry.id;
        // When hasConflict returns true for this id, time and index, snoozed is set and finish
        // will not delete the entry.
        boolean snoozed = m_2.v0().hasConflict(id, whenMillis, type);
        this.state = new AlarmSlot(baseEntry, whenMillis, notifId, snoozed);
    }

    public final void retryDownload() {
        AlarmSlot alarmSlot = this.state;
        // A locked type 2 entry stores code 5 for replay. It then shows the task for entry.order
        // if a view is showing, and otherwise passes order to setVolumeLevel.
        if (alarmSlot.entry.type == 2 && !alarmSlot.unlocked) {
            alarmSlot.pendingAction = 5;
            if (getView() == null) {
                m_2.n0().setVolumeLevel(alarmSlot.entry.order);
                return;
            }
            EntryView entryView = getView();
            if (entryView != null && entryView.isShowing()) {
                EntryView entryView2 = getView();
                if (entryView2 != null) {
                    entryView2.showTask(alarmSlot.entry.order);
                    return;
                }
                return;
            }
            m_2.n0().setVolumeLevel(alarmSlot.entry.order);
            return;
        }
        finish();
    }

    public final void startDelayedAction() {
        boolean z;
        // Without postponable nothing happens; a snoozeDur of -1 means asking, through the picker in
        // a showing view or by reopening the alarm.
        if (this.state.postponable) {
            int intValue = ((Number) SettingsKeys.snoozeDur.getValue()).intValue();
            if (intValue == -1) {
                EntryView entryView = getView();
                if (entryView != null && entryView.isShowing()) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    EntryView entryView2 = getView();
                    if (entryView2 != null) {
                        entryView2.showSnoozePicker();
                        return;
                    }
                    return;
                }
                m_2.n0().setVibrate(true);
                return;
            }
            // Any other snoozeDur value, say 10, goes to playFromPosition(10) as the position.
            playFromPosition(intValue);
        }
    }

    public final void startDownload() {
        // Same lock gate as retryDownload, but it stores code 1.
        if (this.state.entry.type == 2 && !this.state.unlocked) {
            AlarmSlot alarmSlot = this.state;
            alarmSlot.pendingAction = 1;
            if (getView() == null) {
                m_2.n0().setVolumeLevel(alarmSlot.entry.order);
                return;
            }
            EntryView entryView = getView();
            if (entryView != null && entryView.isShowing()) {
                EntryView entryView2 = getView();
                if (entryView2 != null) {
                    entryView2.showTask(alarmSlot.entry.order);
                    return;
                }
                return;
            }
            m_2.n0().setVolumeLevel(alarmSlot.entry.order);
            return;
        }
        // setTheme receives 12 when actLoggingModule is on, and the stored mainView value
        // otherwise.
        m_2.n0().setTheme(SettingsKeys.actLoggingModule.get().booleanValue() ? 12 : SettingsKeys.mainView.get().intValue());
        finish();
    }

    @Override
    public final void onDestroy() {
        m_2.x0().showMenu();
        m_2.x0().showDatePicker();
        super.onDestroy();
    }

    public final void updateProgress(int i) {
        // Cancelling the tick first stops later steps from overwriting the scale set here. Code 1
        // sets the scale to 1.0, code 0 sets it to 0.08, and any other code only stops the tick.
        TaskUtils.getCallbackManager().removeCallbacks(this.tickTask);
        if (i != 0) {
            if (i == 1) {
                PreferencesView soundManager = m_2.x0();
                m_2.x0().dismiss();
                soundManager.setScale(1.0f);
                m_2.x0().isDeletable(this.state.entry);
                return;
            }
            return;
        }
        m_2.x0().showDatePicker();
        PreferencesView soundManager2 = m_2.x0();
        m_2.x0().showSaved();
        soundManager2.setScale(0.08f);
    }
}
