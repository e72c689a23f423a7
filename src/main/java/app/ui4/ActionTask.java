/*
 * Runs one deferred action against a stored target when onDismiss fires, with the int kind
 * choosing both the action and the type the target is cast to. Kind 0 shows a popup menu. Kind 1
 * opens a reminder form dialog. Kind 2 refreshes a list header. Kind 3 may show the snack. Kind 4
 * moves keyboard focus in a category input. A target whose type does not match its kind fails with
 * ClassCastException, and only at dismissal time, not at construction.
 */
package app.ui4;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;

import kotlin.Pair;
import app.callback.DismissListener;
import com.brariria.timeplanner.view.fragments.inputs.ActLogInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.CatInputFragment;
import com.galberen.androidcore.fragments.MainFragment;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.util3.KeyboardUtils;
import app.dialogs.DialogHost;
import app.presenter.ListPresenter;
import app.schedule.EntryRegistry;
import app.schedule.Record;
import app.schedule.Recurrence;
import view.Loadable;

public final class ActionTask implements DismissListener {

    /**
     * Picks the branch in onDismiss. Values 0 to 4 have their own cases and every other value goes
     * to the default branch.
     */
    public final int kind;
    /**
     * Must have the type that the kind's branch casts to. Nothing checks this until onDismiss
     * runs.
     */
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        // Set only in kind 1, and only when the reminder's max index is 6 or 7.
        String tag = null;
        switch (kind) {
            case 0: ((MenuPopupHelper) target).show(); break;
            case 1:
                Record reminder = (Recurrence) target;
                // Index 6 and index 7 each map to a form tag. Any other index leaves tag null, so
                // no dialog opens and the dismissal does nothing.
                switch (reminder.getMaxIndex()) {
                    case 6: tag = "REM_ACT_INPUT_VIEW"; break;
                    case 7: tag = "REM_SMP_INPUT_VIEW"; break;
                }
                // The same max index is passed again as TYPE, so the opened form knows which
                // variant it is.
                if (tag != null)
                    DialogHost.DialogLauncher.show(AppContext.getMainView(), tag, DialogType.FORM,
                                     new Pair[] {
                                             new Pair<>("TYPE", reminder.getMaxIndex()),
                                             new Pair<>("INITIAL", reminder),
                                             new Pair<>("TAGS", EntryRegistry.getNames())
                                     }, ClearMode.KEEP);
                break;
            case 2:
                // The presenter may have no view at this point, so the refresh is skipped when it
                // is null.
                Loadable listBase2 = ((ListPresenter) target).getView();
                if (listBase2 != null) listBase2.refreshHeader();
                break;
            case 3:
                // isUnpaid is checked first, so the fragment's input state is only read when it
                // returns true; a new entry then gets the pro snack.
                if (TaskUtils.isUnpaid() && ((ActLogInputFragment) target).getPresenter().model.isPending())
                    TaskUtils.getSnackPresenter().show();
                break;
            case 4:
                CatInputFragment catInputFragment = (CatInputFragment) target;
                // In dual-pane mode the keyboard opens on the input field, but only when both a
                // context and the field exist. Otherwise input focus is cleared.
                if (catInputFragment.isDualPane) {
                    Context context = catInputFragment.getContext();
                    if (context != null && catInputFragment.inputField != null) {
                        KeyboardUtils.showKeyboard(context, catInputFragment.inputField);
                    }
                } else catInputFragment.clearInputFocus();
                break;
            // Every other kind, including negative ones, treats target as a MainFragment and hides
            // its view when that view is present.
            default:
                View view = ((MainFragment) target).getView();
                if (view != null) view.setVisibility(View.GONE);
                break;
        }
    }
}
