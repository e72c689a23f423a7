/*
 * Maps string tags to full screens and dialogs and places them in the activity's fragment manager,
 * on top of the navigation state kept by BaseNavigator. showDialogOrScreen is the main entry. It
 * turns an optional key-value list into a Bundle, then either shows a DialogFragment for a dialog
 * tag or hands the tag to showScreen. showScreen builds the screen, picks its container and
 * animation set, and adds it to the back stack. One string serves as switch key, fragment tag,
 * back-stack name and lookup key for the toggle check and isOpen. The remaining methods read,
 * refresh or reload fragments the manager already holds.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.dialogs.ActLogModifyDialog;
import com.brariria.timeplanner.view.dialogs.ActSchModifyDialog;
import com.brariria.timeplanner.view.dialogs.ChangelogDialog;
import com.brariria.timeplanner.view.dialogs.ClearScheduleDialog;
import com.brariria.timeplanner.view.dialogs.ColorListDialog;
import com.brariria.timeplanner.view.dialogs.ColorPaletteDialog;
import com.brariria.timeplanner.view.dialogs.ConfirmDialog;
import com.brariria.timeplanner.view.dialogs.CopyPromoCodeDialog;
import com.brariria.timeplanner.view.dialogs.CreateCatsDialog;
import com.brariria.timeplanner.view.dialogs.DeleteEntryDialog;
import com.brariria.timeplanner.view.dialogs.DiscardDialog;
import com.brariria.timeplanner.view.dialogs.DiscountDialog;
import com.brariria.timeplanner.view.dialogs.IconGridDialog;
import com.brariria.timeplanner.view.dialogs.ImportCalendarDialog;
import com.brariria.timeplanner.view.dialogs.InfoDialog;
import com.brariria.timeplanner.view.dialogs.InputPromoCodeDialog;
import com.brariria.timeplanner.view.dialogs.InputTagDialog;
import com.brariria.timeplanner.view.dialogs.InputTaskDialog;
import com.brariria.timeplanner.view.dialogs.MenuDialog;
import com.brariria.timeplanner.view.dialogs.PickDateDialog;
import com.brariria.timeplanner.view.dialogs.PickItemDialog;
import com.brariria.timeplanner.view.dialogs.PickSoundDialog;
import com.brariria.timeplanner.view.dialogs.PickTimeDialog;
import com.brariria.timeplanner.view.dialogs.PinActSchDialog;
import com.brariria.timeplanner.view.dialogs.PinCatDialog;
import com.brariria.timeplanner.view.dialogs.PinCatsDialog;
import com.brariria.timeplanner.view.dialogs.PinTasksDialog;
import com.brariria.timeplanner.view.dialogs.ProGetDialog;
import com.brariria.timeplanner.view.dialogs.ProSubsDialog;
import com.brariria.timeplanner.view.dialogs.ProgressDialog;
import com.brariria.timeplanner.view.dialogs.RateAppDialog;
import com.brariria.timeplanner.view.dialogs.RateAppFormDialog;
import com.brariria.timeplanner.view.dialogs.RemindBackupDialog;
import com.brariria.timeplanner.view.dialogs.RemindBackupPrefDialog;
import com.brariria.timeplanner.view.dialogs.RenameDialog;
import com.brariria.timeplanner.view.dialogs.SocialDialog;
import com.brariria.timeplanner.view.dialogs.SortDialog;
import com.brariria.timeplanner.view.dialogs.StandWithUkraineDialog;
import com.brariria.timeplanner.view.dialogs.TutorialsDialog;
import com.brariria.timeplanner.view.dialogs.ExportActsDialog;
import com.brariria.timeplanner.view.dialogs.ExportAttachmentsDialog;
import com.brariria.timeplanner.view.dialogs.ExportNotesDialog;
import com.brariria.timeplanner.view.dialogs.ExportTasksDialog;
import com.brariria.timeplanner.view.fragments.AboutFragment;
import com.brariria.timeplanner.view.fragments.ControlFragment;
import com.brariria.timeplanner.view.fragments.DataFragment;
import com.brariria.timeplanner.view.fragments.FilterScheduleListFragment;
import com.brariria.timeplanner.view.fragments.LoggingFragment;
import com.brariria.timeplanner.view.fragments.MiscFragment;
import com.brariria.timeplanner.view.fragments.MoreAppsFragment;
import com.brariria.timeplanner.view.fragments.PurchaseFragment;
import com.brariria.timeplanner.view.fragments.SearchResultFragment;
import com.brariria.timeplanner.view.fragments.StatisticFragment;
import com.brariria.timeplanner.view.fragments.inputs.ActLogInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.CatInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterBubbleInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.NoteInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.RemActInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.RemCatInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.RemSmpInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.TaskInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.TimerInputFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefDefActLogFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefDefActSchFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefDefReminderFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefDefTimerFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefDefValuesFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefGeneralFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefLoggingFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefRemindersFragment;
import com.brariria.timeplanner.view.fragments.prefs.PrefScheduleFragment;
import com.brariria.timeplanner.view.fragments.schedule.ScheduleActLogFragment;
import com.brariria.timeplanner.view.fragments.schedule.ScheduleActSchFragment;
import com.brariria.timeplanner.view.fragments.schedule.ScheduleNoteFragment;
import com.brariria.timeplanner.view.fragments.schedule.ScheduleRemFragment;
import com.galberen.androidcore.activities.StatefulActivity;
import com.galberen.androidcore.fragments.MainTabbedFragment;
import com.galberen.androidcore.fragments.StatefulDialogFragment;

import app.assetpack.TaskUtils;

import kotlin.Pair;

import app.navigation.BaseNavigator;

import app.presenter.ReminderHelper;

import app.res.AnimRes;

import app.screen.ClearMode;
import app.dialogs.DialogType;

import app.lang.StringUtils;

import java.util.Arrays;

/**
 * Uses fragmentTx, activity, currentFragment, prepareLevel, closeScreen and setTransitionFlags
 * inherited from BaseNavigator, so all fragment state lives in that one manager.
 */
public final class ScreenNavigator extends BaseNavigator {

  public ScreenNavigator(@NonNull StatefulActivity activity) {
    super(activity);
  }

  /** Проверка, является ли экран полноэкранной формой ввода */
  public static boolean isInputView(String fragmentTag) {
    // A null tag throws NullPointerException here, as with any switch on a String. The listed tags
    // are the ones showScreen places in form_content_container when animated; every other tag,
    // known or not, returns false.
    switch (fragmentTag) {
      case "FILTER_SCH_VIEW":
      case "REM_CAT_INPUT_VIEW":
      case "ACT_LOG_INPUT_VIEW":
      case "REM_ACT_INPUT_VIEW":
      case "CAT_INPUT_VIEW":
      case "ACT_SCH_INPUT_VIEW":
      case "REM_SMP_INPUT_VIEW":
      case "TIMER_INPUT_VIEW":
      case "FILTER_BUBBLE_VIEW":
      case "NOTE_INPUT_VIEW":
      case "TASK_INPUT_VIEW":
      case "FILTER_SCHED_LIST_VIEW":
      case "FILTER_VIEW":
      case "PURCHASE_VIEW":
        return true;
    }
    return false;
  }

  /**
   * Runs executePendingTransactions() on fragmentTx first. It then switches the tab only when the current
   * fragment is a MainTabbedFragment; on any other screen the index is ignored.
   */
  public final void selectTab(int index) {
    // Runs pending transactions first so currentFragment() sees a screen added by a commit() that
    // has not executed yet.
    fragmentTx.executePendingTransactions();
    final Fragment currFrag = currentFragment();
    if (currFrag != null && currFrag instanceof MainTabbedFragment) {
      ((MainTabbedFragment) currFrag).selectTab(index, true);
    }
  }

  /**
   * Размещение вью в стек фрагментов
   *
   * @return Если удалось отобразить экран, то true, иначе - false
   * **/
  public final boolean showScreen(@NonNull String screenTag,
                            Bundle args,
                            boolean animated,
                            boolean clearBackStack,
                            boolean forceClear) {
    // Without forceClear, a request for a screen whose tag is already present and is added
    // closes that screen and returns false, so repeating the request acts as a toggle. forceClear
    // skips this check and always builds a new instance.
    if (!forceClear) {
      Fragment existingScreen = fragmentTx.findFragmentByTag(
        screenTag);
      boolean isAdded = existingScreen != null && existingScreen.isAdded();
      if (isAdded) {
        closeScreen(false, screenTag);
        return false;
      }
    }

    // prepareLevel(0) runs before any fragment is built. When it fails, the method returns false
    // before the snack is hidden or a fragment is created.
    if (clearBackStack) {
      if (!prepareLevel(0)) {
        return false;
      }
    }

    // The result of prepareLevel(1) is not checked, so these two screens go on to be shown even
    // when that step fails.
    if (StringUtils.areEqual(screenTag, "SEARCH_RESULT_VIEW")
        || StringUtils.areEqual(screenTag, "FILTER_VIEW")) {
      prepareLevel(1);
    }

    // Any visible snackbar is hidden before the new screen is added, even if the tag later turns
    // out to be unknown.
    TaskUtils.getSnackPresenter().hideSnack();

    // Example: TASK_INPUT_VIEW with animated true goes to form_content_container. The same tag
    // with animated false, or CONTROL_VIEW either way, goes to content_container.
    final boolean inputScreen = animated && isInputView(screenTag);

    // Each case creates a new instance; a fragment already held under the tag is never reused
    // here.
    Fragment fragment = null;
    switch (screenTag) {
      case "CONTROL_VIEW":
        fragment = new ControlFragment();
        break;

      case "FILTER_BUBBLE_VIEW":
        fragment = new FilterBubbleInputFragment();
        break;

      case "FILTER_VIEW":
        fragment = new FilterSearchInputFragment();
        break;

      case "FILTER_SCH_VIEW":
        fragment = new FilterScheduleInputFragment();
        break;

      case "TASK_INPUT_VIEW":
        fragment = new TaskInputFragment();
        break;

      case "ACT_SCH_INPUT_VIEW":
        fragment = new ActSchInputFragment();
        break;

      case "TIMER_INPUT_VIEW":
        fragment = new TimerInputFragment();
        break;

      case "ACT_LOG_INPUT_VIEW":
        fragment = new ActLogInputFragment();
        break;

      case "NOTE_INPUT_VIEW":
        fragment = new NoteInputFragment();
        break;

      case "CAT_INPUT_VIEW":
        fragment = new CatInputFragment();
        break;

      case "REM_SMP_INPUT_VIEW":
        fragment = new RemSmpInputFragment();
        break;

      case "REM_ACT_INPUT_VIEW":
        fragment = new RemActInputFragment();
        break;

      case "REM_CAT_INPUT_VIEW":
        fragment = new RemCatInputFragment();
        break;

      case "SEARCH_RESULT_VIEW":
        fragment = new SearchResultFragment();
        break;

      case "PURCHASE_VIEW":
        fragment = new PurchaseFragment();
        break;

      case "MORE_APPS":
        fragment = new MoreAppsFragment();
        break;

      case "STAT_TABBED_VIEW":
        fragment = new StatisticFragment();
        break;

      case "SCHEDULE_REM_VIEW":
        fragment = new ScheduleRemFragment();
        break;

      case "SCHEDULE_ACT_SCH_VIEW":
        fragment = new ScheduleActSchFragment();
        break;

      case "SCHEDULE_NOTE_VIEW":
        fragment = new ScheduleNoteFragment();
        break;

      case "SCHEDULE_ACT_LOG_VIEW":
        fragment = new ScheduleActLogFragment();
        break;

      case "LOGGING_VIEW":
        fragment = new LoggingFragment();
        break;

      case "DATA_VIEW":
        fragment = new DataFragment();
        break;

      case "MISC_VIEW":
        fragment = new MiscFragment();
        break;

      case "PREF_GENERAL_F":
        fragment = new PrefGeneralFragment();
        break;

      case "PREF_SCHEDULE_F":
        fragment = new PrefScheduleFragment();
        break;

      case "PREF_REMS_F":
        fragment = new PrefRemindersFragment();
        break;

      case "PREF_LOGGING_F":
        fragment = new PrefLoggingFragment();
        break;

      case "ABOUT_F":
        fragment = new AboutFragment();
        break;

      case "PREF_DEF_VALUES_F":
        fragment = new PrefDefValuesFragment();
        break;

      case "PREF_DEF_TIMER_F":
        fragment = new PrefDefTimerFragment();
        break;

      case "PREF_DEF_ACT_LOG_F":
        fragment = new PrefDefActLogFragment();
        break;

      case "PREF_DEF_ACT_SCH_F":
        fragment = new PrefDefActSchFragment();
        break;

      case "PREF_DEF_REM_F":
        fragment = new PrefDefReminderFragment();
        break;

      case "FILTER_SCHED_LIST_VIEW":
        fragment = new FilterScheduleListFragment();
        break;
    }

    // An unknown tag ends here with false, but the prepareLevel calls and the snack hiding above
    // have already run.
    if (fragment == null) {
      return false;
    }

    // 0 - primary animations, 1 - secondary animations
    final int enterAnimId = StringUtils.areEqual(screenTag, "FILTER_VIEW") || !animated ? 0 : 1;

    // Because add() is used instead of replace(), earlier screens in the same container stay
    // attached beneath the new one.
    final int containerId = inputScreen ? R.id.form_content_container : R.id.content_container;

    // Transition flag 2 is set on the outgoing fragment only when the back stack is not empty. When it is
    // zero, currentFragment() is not consulted at this point.
    final boolean hasBackStack = fragmentTx.getBackStackEntryCount() != 0;
    if (hasBackStack) {
      setTransitionFlags(currentFragment(), 2);
    }
    // args may be null, and the new fragment then has no arguments.
    fragment.setArguments(args);

    final FragmentTransaction fragOps = fragmentTx.beginTransaction();
    // Each set uses the same enter resource for enter and pop enter and the same exit resource for
    // exit and pop exit. Moving a screen to a different set means changing all four.
    switch (enterAnimId) {
      case 0:
        fragOps.setCustomAnimations(AnimRes.frag_primary_enter, AnimRes.frag_primary_exit,
            AnimRes.frag_primary_enter, AnimRes.frag_primary_exit);
        break;

      case 1:
        fragOps.setCustomAnimations(AnimRes.frag_secondary_enter, AnimRes.frag_secondary_exit,
            AnimRes.frag_secondary_enter, AnimRes.frag_secondary_exit);
        break;
    }
    // The same screenTag is passed here and to addToBackStack(), and the lookup at the top of this method also
    // uses screenTag.
    fragOps.add(containerId, fragment, screenTag);
    // Each successful call adds exactly one back-stack entry named screenTag, and popping that
    // entry reverses this add.
    fragOps.addToBackStack(screenTag);

    // The commit used depends on whether the activity state is already saved. The method
    // returns true in both cases.
    if (activity.isStateSaved()) {
      fragOps.commitAllowingStateLoss();
    } else {
      fragOps.commit();
    }
    return true;
  }

  /**
   * Returns true only when a dialog was handed to the manager or showScreen returned true.
   * DialogType.DIALOG selects the dialog path. Any other type, null included, goes to showScreen,
   * where FORM means animated and every other type means not animated.
   */
  public final boolean showDialogOrScreen(@NonNull String tag,
                                    DialogType type,
                                    Pair<String, Object>[] filterList,
                                    ClearMode clearMode) {
    boolean isShown = false;

    // Stays null when filterList is null, so the dialog or screen then gets no arguments. An empty
    // array still yields a Bundle built from an empty copy.
    Bundle args = null;
    if (filterList != null) {
      int lastInd = filterList.length - 1;
      // Writes back into the caller's array. Each pair whose second value differs, by
      // StringUtils.areEqual, from its ReminderHelper.wrapForParcel result is replaced by a new
      // pair holding the wrapped value. A null element throws NullPointerException at getFirst().
      for (int i = 0; i <= lastInd; i++) {
        Pair<String, Object> filterKey = filterList[i];
        String key = filterKey.getFirst();
        Object unparcelVal = ReminderHelper.wrapForParcel(filterKey.getSecond());
        if (!StringUtils.areEqual(filterKey.getSecond(), unparcelVal)) {
          filterKey = new Pair<>(key, unparcelVal);
          filterList[i] = filterKey;
        }
      }
      // toBundle gets a shallow copy, so it holds the same Pair objects as filterList.
      Pair<String, Object>[] clone = Arrays.copyOf(filterList, filterList.length);
      // The Bundle is built from the copied array, while filterList itself has already been
      // changed in place by the loop above.
      args = TaskUtils.toBundle(clone);
    }

    if (type == DialogType.DIALOG) {
      // A dialog with this tag that is already present and is added is not shown again, and the
      // method returns false.
      Fragment existingDialog = fragmentTx.findFragmentByTag(tag);
      boolean isAdded = existingDialog != null && existingDialog.isAdded();
      if (!isAdded) {
        DialogFragment dialogFragment = null;
        // A tag not listed leaves dialogFragment null, so nothing is shown and isShown stays
        // false.
        switch (tag) {
          case "SORT_DLG":
            dialogFragment = new SortDialog();
            break;

          case "INFO_DLG":
            dialogFragment = new InfoDialog();
            break;

          case "CHANGELOG_DLG":
            dialogFragment = new ChangelogDialog();
            break;

          case "SOCIAL_DLG":
            dialogFragment = new SocialDialog();
            break;

          case "TUTORIALS_DLG":
            dialogFragment = new TutorialsDialog();
            break;

          case "REMIND_BACKUP_DLG":
            dialogFragment = new RemindBackupDialog();
            break;

          case "REMIND_BACKUP_PREF_DLG":
            dialogFragment = new RemindBackupPrefDialog();
            break;

          case "RATE_DLG":
            dialogFragment = new RateAppDialog();
            break;

          case "RATE_FORM_DLG":
            dialogFragment = new RateAppFormDialog();
            break;

          case "DISCARD_DLG":
            dialogFragment = new DiscardDialog();
            break;

          case "DELETE_ENTRY_VIEW":
            dialogFragment = new DeleteEntryDialog();
            break;

            // Tasks
          case "INPUT_TASK_DLG":
            dialogFragment = new InputTaskDialog();
            break;

          case "PICK_ITEM_VIEW":
            dialogFragment = new PickItemDialog();
            break;

          case "TASKS_PIN_VIEW":
            dialogFragment = new PinTasksDialog();
            break;

            // Import Calendar
          case "IMPORT_CALENDAR_DLG":
            dialogFragment = new ImportCalendarDialog();
            break;

            // Schedule
          case "PICK_DATE_VIEW":
            dialogFragment = new PickDateDialog();
            break;

          case "PICK_TIME_VIEW":
            dialogFragment = new PickTimeDialog();
            break;

          case "ACT_SCH_MODIFY":
            dialogFragment = new ActSchModifyDialog();
            break;

          case "CLEAR_SCHEDULE_VIEW":
            dialogFragment = new ClearScheduleDialog();
            break;

          case "ACT_LOG_MODIFY":
            dialogFragment = new ActLogModifyDialog();
            break;

          case "PICK_REM_SOUND_DLG":
            dialogFragment = new PickSoundDialog();
            break;

          case "COLOR_PALETTE_DLG":
            dialogFragment = new ColorPaletteDialog();
            break;

          case "COLOR_LIST_DLG":
            dialogFragment = new ColorListDialog();
            break;

          case "ICON_GRID_DLG":
            dialogFragment = new IconGridDialog();
            break;

            // Cats and Tags
          case "CATS_PIN_VIEW":
            dialogFragment = new PinCatsDialog();
            break;

          case "CREATE_CATS_DLG":
            dialogFragment = new CreateCatsDialog();
            break;

          case "ACTS_SCH_PIN_VIEW":
            dialogFragment = new PinActSchDialog();
            break;

          case "RENAME_DLG":
            dialogFragment = new RenameDialog();
            break;

          case "CAT_PIN_VIEW":
            dialogFragment = new PinCatDialog();
            break;

          case "TAG_INPUT_VIEW":
            dialogFragment = new InputTagDialog();
            break;

          case "CONFIRM_DLG":
            dialogFragment = new ConfirmDialog();
            break;

          case "MENU_DLG":
            dialogFragment = new MenuDialog();
            break;

          case "PROGRESS_DLG":
            dialogFragment = new ProgressDialog();
            break;

            // Purchase
          case "PRO_GET_DLG":
            dialogFragment = new ProGetDialog();
            break;

          case "PRO_SUBS_DLG":
            dialogFragment = new ProSubsDialog();
            break;

          case "STAND_WITH_UKRAINE_DLG":
            dialogFragment = new StandWithUkraineDialog();
            break;

          case "DISCOUNT_DLG":
            dialogFragment = new DiscountDialog();
            break;

          case "COPY_PROMO_DLG":
            dialogFragment = new CopyPromoCodeDialog();
            break;

          case "INPUT_PROMO_DLG":
            dialogFragment = new InputPromoCodeDialog();
            break;

            // Export
          case "ACTS_EXPORT_VIEW":
            dialogFragment = new ExportActsDialog();
            break;

          case "NOTES_EXPORT_VIEW":
            dialogFragment = new ExportNotesDialog();
            break;

          case "TASKS_EXPORT_VIEW":
            dialogFragment = new ExportTasksDialog();
            break;

          case "ATTACHMENTS_EXPORT_VIEW":
            dialogFragment = new ExportAttachmentsDialog();
            break;
        }

        if (dialogFragment != null) {
          dialogFragment.setArguments(args);
          // Each dialog gets a fresh transaction, committed either by show() or by
          // commitAllowingStateLoss() below.
          FragmentTransaction fTx = fragmentTx.beginTransaction();
          // The normal path differs from the saved-state one. Only there is addToBackStack(tag)
          // applied, and only to a StatefulDialogFragment; show() commits without state loss.
          boolean isStatefulDone = activity.isStateSaved();
          if (!isStatefulDone) {
            if (dialogFragment instanceof StatefulDialogFragment) {
              fTx.addToBackStack(tag);
            }
            dialogFragment.show(fTx, tag);
          } else {
            fTx.add(dialogFragment, tag);
            fTx.commitAllowingStateLoss();
          }
          // Set as soon as the transaction is handed over. On the normal path show() commits
          // asynchronously, so the dialog may not be on screen yet when true is returned.
          isShown = true;
        }
      }
    } else {
      // Example: FORM with CLEAR calls showScreen(tag, args, true, true, false). Any other type
      // with FORCE_CLEAR calls it with false, true, true. Any other ClearMode, null included,
      // clears nothing.
      final boolean isForm = type == DialogType.FORM;
      final boolean clearBack = clearMode == ClearMode.CLEAR || clearMode == ClearMode.FORCE_CLEAR;
      final boolean forceClear = clearMode == ClearMode.FORCE_CLEAR;
      // A non-FORM type is passed as not animated, so an input-view tag then lands in
      // content_container with the primary animation set.
      isShown = showScreen(tag, args, isForm, clearBack, forceClear);
    }
    return isShown;
  }

  /**
   * Turns the drawer back to the category's own page (CAT_PARAMS_VIEW), as the item-count field of
   * each drawer list does.
   */
  public final void showCategory(final app.schedule.CategoryEntry category) {
    // Delegates to the presenter from AppContext; this method adds no fragment through this
    // navigator.
    app.core.AppContext.getPresenter().showDefault(category);
  }

  public final void openCategory(final app.schedule.CategoryEntry category) {
    // Has the same effect as showCategory.
    showCategory(category);
  }

  /** Tag of the top screen; see getCurrentScreen. */
  public final String getCurrentTag() {
    return getCurrentScreen();
  }

  /** Closes the top screen; see goBack. */
  public final void navigateBack() {
    goBack();
  }

  /** True while a screen with the tag is held by the fragment manager. */
  public final boolean isOpen(final String tag) {
    // Unlike the checks in showScreen and showDialogOrScreen, this also counts a fragment found by
    // tag that is not added.
    return fragmentTx.findFragmentByTag(tag) != null;
  }

  /** Redraws the screen on top, when it can refresh itself. */
  public final void invalidate() {
    // A null top fragment, or one that does not implement Refreshable, is left untouched.
    final androidx.fragment.app.Fragment top = currentFragment();
    if (top instanceof view.Refreshable) ((view.Refreshable) top).refresh();
  }

  /** The screens held read their data again (the reload after a day change or a restore). */
  public final void reload() {
    // Covers every fragment the manager holds, not only the top one. It skips any that are not
    // added or do not implement ReloadView.
    for (final Fragment fragment : fragmentTx.getFragments()) {
      if (fragment instanceof app.ui3.ReloadView && fragment.isAdded()) {
        ((app.ui3.ReloadView) fragment).reloadContent();
      }
    }
  }
}
