/*
 * Edits one timer reminder held in a draft and saves it when the editor confirms. isReady
 * validates the time range, then updates a stored reminder in place or stores a new one, and in
 * both cases keeps the input presenter's pending alarm list sorted and tied to that presenter's
 * end entry. isAvailable decides whether leaving needs a discard prompt by comparing the draft
 * with its saved copy.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.export.ActManager;
import app.function.Supplier;
import app.schedule.ActSchEntry;
import app.schedule.Caches;
import app.schedule.Event;
import app.schedule.EventComparator;
import app.schedule.SlotScheduler;
import app.schedule.TimerSchedule;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui3.SelectionView;
import app.ui3.SyncView;
import app.ui4.PlannerView;
import app.collections.CollectionSort;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.lang.StringUtils;

public final class EventEditor extends BasePresenter<SyncView, ReminderDraft> {
   public static final Factory factory = new Factory();
   /**
    * Shared editor state returned by getState; reminder is the working copy and saved is the copy
    * isAvailable compares against.
    */
   public ReminderDraft draft = new ReminderDraft(null, 3);

   @Override
   public final ReminderDraft getState() {
      return draft;
   }

   @Override
   public final boolean isReady() {
      // Snack messages are cleared and the view dismissed and refreshed before validation, so this
      // happens even when validation fails.
      TaskUtils.getSnackPresenter().clear();
      SyncView view = (SyncView)this.getView();
      if (view != null) {
         view.dismiss();
         view.refresh();
      }

      ReminderDraft editorState = draft;
      TimerSchedule timer = editorState.reminder;
      int mode = timer.mode;
      boolean result = false;
      // Modes 2 and 3 need a start strictly before the end; other modes skip this check. For
      // example mode 3 with start 600 and end 540 fails and shows the key-text message.
      boolean validRange = mode != 2 && mode != 3 || timer.startMinutes < timer.endMinutes;
      TimerSchedule existing = null;

      if (!validRange) {
         DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getKeyText(), null, 6);
      } else if (mode == 2 && timer.getDuration() < timer.duration) {
         DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getTagText(), null, 6);
      } else {
         // For unpaid users a recurring timer is not saved. The pro offer is shown and the method
         // still returns true.
         if (TaskUtils.isUnpaid() && editorState.reminder.isRepeatMode()) {
            m_2.Q().showProOffer();
         } else {
            TimerSchedule edited = editorState.reminder;
            TagDialogs.addTagsFor(edited);
            // An id other than -1 marks a reminder that already exists, so the edit is applied in
            // place; -1 means a new reminder.
            if (edited.id != -1L) {
               ReminderHelper.getRemActModel();
               if (edited.isFlagSet()) {
                  ActManager.getInstance().updateAct(edited);
                  ActManager.notifyActChanged(edited);
                  TaskEditPresenter details = AppContext.getDetailsPresenter();
                  if (details != null) {
                     details.onEventChanged(edited);
                  }
               }

               ScheduleInputPresenter input = AppContext.getInputPresenter();
               if (input != null) {
                  TimeSlotDraft inputState = input.state;
                  Event found = AppContext.findEvent(edited.id, inputState.pendingAlarms);
                  if (found instanceof TimerSchedule) {
                     existing = (TimerSchedule)found;
                  }

                  if (existing != null) {
                     // The input presenter keeps its own object for this reminder, so the edits
                     // are copied into it instead of replacing it.
                     existing.copyFrom(edited);
                     // Every pending alarm is re-pointed at the input state's end entry and takes
                     // that entry's id, then the list is re-sorted so the view shows it in order.
                     for (TimerSchedule item : inputState.pendingAlarms) {
                        item.entryId = (item.current = inputState.end).id;
                     }

                     CollectionSort.sortWith(inputState.pendingAlarms, new EventComparator());
                     SelectionView listView = input.getView();
                     if (listView != null) {
                        listView.refreshReminders();
                     }
                  }
               }
            } else {
               // Here result only flags whether the reminder's entry is already stored; the
               // returned value is set to true later regardless.
               if (edited.current.id != -1L) {
                  result = true;
               }

               if (result) {
                  ReminderHelper.getRemActModel();
                  long blockId = edited.entryId;
                  // An active block registered under the reminder's entry id is preferred as the
                  // base of the saved copy; the reminder's own current entry is the fallback.
                  ActSchEntry activeBlock = (ActSchEntry)SlotScheduler.activeBlocks.get(blockId);
                  ActSchEntry source = activeBlock;
                  if (activeBlock == null) {
                     source = edited.current;
                  }

                  TimerSchedule copy = new TimerSchedule(source);
                  copy.copyFrom(edited);
                  ActManager.saveAct(copy);
                  // The id assigned on saving is copied back so the draft refers to the stored
                  // reminder.
                  edited.id = copy.id;
                  if (Caches.groupCache.containsKey(copy.id)) {
                     ReminderHelper.scheduleRefresh();
                  }
               } else {
                  // events that are not stored yet get a temporary negative id
                  edited.id = -m_2.C0().uptimeSeconds();
               }

               ScheduleInputPresenter input = AppContext.getInputPresenter();
               if (input != null) {
                  TimeSlotDraft inputState = input.state;
                  // New reminders join the pending list whether stored or not, then are re-pointed
                  // and re-sorted as in the update path.
                  inputState.pendingAlarms.add(edited);
                  for (TimerSchedule item : inputState.pendingAlarms) {
                     item.entryId = (item.current = inputState.end).id;
                  }

                  CollectionSort.sortWith(inputState.pendingAlarms, new EventComparator());
                  SelectionView listView = input.getView();
                  if (listView != null) {
                     listView.refreshReminders();
                  }
               }
            }

            if (SettingsKeys.schedFilter.isReminderFilter()) {
               SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
               if (schedulePresenter != null) {
                  schedulePresenter.refreshView(3);
               }
            }

            AppSettings.ThemeSetting themeSetting = AppSettings.themePref;
            // The mode of the reminder just handled is kept as the last used type.
            SettingsKeys.remActLastType.setValue(edited.mode);
         }

         result = true;
      }

      return result;
   }

   @Override
   public final boolean isAvailable(int nextStep) {
      SyncView view = (SyncView)this.getView();
      if (view != null) {
         view.dismiss();
         view.refresh();
      }

      ReminderDraft editorState = draft;
      boolean same = StringUtils.isSame(editorState.saved, editorState.reminder);
      boolean result = true;
      // A dialog is shown, and true returned, only when the draft differs from its saved copy and
      // no save is pending; otherwise false is returned and nothing is shown.
      if (!same && !draft.pending) {
         m_2.Q().showDiscardDialog(6, nextStep);
      } else {
         result = false;
      }

      return result;
   }

   public final void showDuration() {
      TimerSchedule schedule = draft.reminder;
      PlannerView dialogs = m_2.Q();
      // Only the end time is shown, split into hours and minutes; for example 615 minutes becomes
      // 10 and 15.
      int minutes = schedule.endMinutes;
      PlannerView.PlannerViewDefaults.showEventSlot(dialogs, 6, 2, minutes / 60, minutes % 60, m_2.E0().getLocaleName(), 0, 0, 96);
   }

   public static final class Factory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new EventEditor();
      }
   }
}
