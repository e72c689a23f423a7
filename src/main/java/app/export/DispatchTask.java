/*
 * Implements a dismiss callback that carries out one of seven actions chosen by kind, casting
 * target to what that action needs. The actions end a scheduler's tick listener, fetch billing
 * product details and then purchases, or open the reminder input form. Others drop a list's
 * pending first source item, show a hint, dismiss a toast dialog, or route the main activity's
 * launch intent. Kind 1 chains into DialogTask kind 1, either at once or after a billing
 * connection starts.
 */
package app.export;

import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;
import com.galberen.androidcore.platform.managers.ToastManager;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.billing.BillingManager;
import app.callback.DismissListener;
import app.core.AppContext;
import app.assetpack.TaskUtils;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.dialogs.DialogHost.DialogLauncher;
import app.presenter.ReminderPresenter;
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;
import app.schedule.ActSchEntry;
import app.schedule.EntryRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TimerSchedule;
import app.settings.SettingsKeys;
import app.ui3.ListSelectionView;
import androidx.activity.m_2;
import view.Toggleable;

import java.util.Collections;
import java.util.List;

// Runs one of several deferred actions, selected by kind.
public final class DispatchTask implements DismissListener {

    /**
     * Kinds 0 to 5 have their own branch; any other value, including negatives, runs the main
     * activity branch.
     */
    public final int kind;

    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0: {
                TaskScheduler scheduler = (TaskScheduler) target;
                // The tick listener is removed from the callback manager before it is called
                // directly here.
                TaskUtils.getCallbackManager().removeCallback(scheduler.tickListener);
                scheduler.tickListener.onDismiss();
                break;
            }
            case 1: {
                BillingManager billingManager = (BillingManager) target;
                // Product details are requested for the two in-app ids, and for the subscription
                // id only when billing is supported, matching the purchase queries in DialogTask
                // kind 1.
                billingManager.querySkuDetails("inapp",
                        billingManager.buildSkuList("forever", "donation"));
                if (billingManager.isBillingSupported()) {
                    billingManager.querySkuDetails("subs",
                            billingManager.buildSkuList("subscription"));
                }
                DialogTask updatedCallback = new DialogTask(1, billingManager);
                // If the manager is already connected, the purchase query runs at once; otherwise
                // the DialogTask is handed to startConnection, together with null, to run later.
                if (billingManager.connected) {
                    updatedCallback.onDismiss();
                } else {
                    billingManager.startConnection(updatedCallback, null);
                }
                break;
            }
            case 2: {
                ActSchEntry entry = (ActSchEntry) target;
                ReminderPresenter presenter = AppContext.getReminderPresenter();
                // The form dialog gets three named arguments: a type code of 6, initial values
                // built from the entry and the saved reminder type setting read as a number, and
                // the registry's names as tags.
                DialogLauncher.show(presenter, "REM_ACT_INPUT_VIEW", DialogType.FORM,
                        new kotlin.Pair[]{
                        new kotlin.Pair<>("TYPE", 6),
                        // Initial values
                        new kotlin.Pair<>("INITIAL",
                                new TimerSchedule(entry, ((Number)
                                        SettingsKeys.remActType.internalGet()).intValue())),
                        // Tags
                        new kotlin.Pair<>("TAGS", EntryRegistry.getNames())
                }, ClearMode.KEEP);
                break;
            }
            case 3: {
                TaskListPresenter presenter = (TaskListPresenter) target;
                ViewModelState vs = presenter.state;
                TaskEntry firstSource = (TaskEntry) vs.firstSource;
                // Nothing happens when there is no first source item, so a repeated call after it
                // is cleared does no work.
                if (firstSource != null) {
                    TaskEntryList _list = vs.getList();
                    List list = Collections.singletonList(firstSource);
                    // removeAll with a one-element list removes every equal occurrence, not only
                    // the first, and cachedIndex is then reset to -1 because positions in the list
                    // may have changed.
                    _list.items.removeAll(list);
                    _list.cachedIndex = -1;
                    // Items are recomputed from the changed list before firstSource is cleared,
                    // and the view is toggled only if one is attached.
                    vs.items = vs.getItems();
                    vs.firstSource = null;
                    Toggleable view = (ListSelectionView) presenter.getView();
                    if (view != null) {
                        view.toggle();
                    }
                }
                break;
            }
            case 4: {
                ActSchInputFragment activity = (ActSchInputFragment) target;
                // The hint appears only when isUnpaid is true, the end field of the input state is
                // enabled and the checked state tested through m_2.D0() is false.
                if (TaskUtils.isUnpaid()) {
                    if (activity.presenter.state.end.isEnabled()
                            && !m_2.D0().isChecked()) {
                        TaskUtils.getSnackPresenter().showHint();
                    }
                }
                break;
            }

            case 5: {
                ToastManager.ToastDialog toastDialog = (ToastManager.ToastDialog) target;
                // Dismisses the toast dialog through its dismissOnce method.
                toastDialog.dismissOnce();
                break;
            }

            default: {
                MainActivity activity = (MainActivity) target;
                // When handleIntent reports that it did not handle the activity's current intent,
                // the default page is opened instead.
                if (!activity.handleIntent(activity.getIntent())) {
                    activity.openDefaultPage();
                }
            }
        }
    }
}
