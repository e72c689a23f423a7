/*
 * Builds a three-button confirm dialog from its arguments (title, message, optional icon,
 * overridable positive and neutral labels) and serves as its own button callback. Positive leaves
 * the form through the navigator, first calling the timer presenter's onIndexChanged when TYPE is
 * 11. Neutral looks up the presenter that matches TYPE in AppContext and calls apply(OPTION) on
 * it. It then flushes pending fragment transactions and closes whatever form is current at that
 * point. Both paths read the shared presenters and navigator from AppContext and skip any that is
 * null.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.galberen.androidcore.fragments.FormFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.ActLogInputPresenter;
import app.presenter.AttachmentInputPresenter;
import app.presenter.DownloadPresenter;
import app.presenter.EditorPresenter;
import app.presenter.EventEditor;
import app.presenter.ItemEditPresenter;
import app.presenter.ItemEditPresenter2;
import app.presenter.ReminderCategoryPresenter;
import app.presenter.ScheduleInputPresenter;
import app.presenter.TaskEditPresenter;
import app.ui.ScreenNavigator;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Asked when a form with unsaved changes is left. TYPE is the form's index, OPTION how it was
 * left (0 the toolbar's up button, 1 the back key). Discard leaves the form and drops the
 * changes; save applies them through the form's presenter and then leaves it.
 */
public final class DiscardDialog extends DialogFragment implements AppDialog.ButtonCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getCharSequence("TITLE");
        builder.message = args.getCharSequence("CONTENT");
        // An ICON_RES of 0, which is also what a missing key gives, leaves the dialog without an
        // icon.
        final int iconRes = args.getInt("ICON_RES");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        // POS_RES and NEUTRAL_RES fall back to discard and save when the caller does not give
        // them.
        builder.positiveText(args.getInt("POS_RES", R.string.discard));
        builder.neutralText(args.getInt("NEUTRAL_RES", R.string.save));
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        return builder.build();
    }

    /**
     * The form is taken off the stack without asking it again, so its edits are dropped. A new
     * timer (11) is removed first, as its presenter's onIndexChanged does.
     */
    @Override
    public void onPositive(final AppDialog dialog) {
        final DownloadPresenter timer = AppContext.getDownloadPresenter();
        // TYPE 11 with no timer presenter skips this step but still goes back below.
        if (requireArguments().getInt("TYPE") == 11 && timer != null) {
            timer.onIndexChanged(requireArguments().getInt("OPTION"));
        }
        final ScreenNavigator navigator = AppContext.getNavigator();
        if (navigator != null) {
            navigator.goBack();
        }
    }

    /** Applies the form; once saved, its back check lets it go. */
    @Override
    public void onNeutral(final AppDialog dialog) {
        final Bundle args = requireArguments();
        final int option = args.getInt("OPTION");
        // TYPE selects which presenter gets apply(OPTION); any TYPE without a case here applies
        // nothing but still reaches the close step below.
        switch (args.getInt("TYPE")) {
            case 0: {
                final EditorPresenter presenter = AppContext.getEditorPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 3: {
                final AttachmentInputPresenter presenter = AppContext.getNotePresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 4: {
                final ScheduleInputPresenter presenter = AppContext.getScheduleInputPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 5: {
                final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 6: {
                final EventEditor presenter = AppContext.getTypePresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 7: {
                final ItemEditPresenter presenter = AppContext.itemEditPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 8: {
                final ReminderCategoryPresenter presenter = AppContext.getReminderCategoryPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 9: {
                final ActLogInputPresenter presenter = AppContext.getActLogInputPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 11: {
                final DownloadPresenter presenter = AppContext.getDownloadPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 52: {
                final ItemEditPresenter2 presenter = AppContext.getItemEditPresenter();
                if (presenter != null) presenter.apply(option);
                break;
            }
            case 53: {
                // For type 53 the presenter is read from the form itself rather than from
                // AppContext, and only when the current fragment is a FilterScheduleInputFragment.
                final Fragment form = currentForm();
                if (form instanceof FilterScheduleInputFragment) {
                    ((FilterScheduleInputFragment) form).mPresenter.apply(option);
                }
                break;
            }
        }
        // A form whose apply leaves it itself (the timer's, the note's) is not left twice.
        final ScreenNavigator navigator = AppContext.getNavigator();
        // Flushing here makes currentForm return the fragment shown after any queued change, not
        // the one that was being left.
        if (navigator != null) navigator.fragmentTx.executePendingTransactions();
        final Fragment form = currentForm();
        // If the current fragment is not a FormFragment, nothing is closed.
        if (form instanceof FormFragment) {
            ((FormFragment) form).close();
        }
    }

    /**
     * Null when no navigator is registered; otherwise it is whatever fragment the navigator
     * reports as current, which need not be a form.
     */
    public static Fragment currentForm() {
        final ScreenNavigator navigator = AppContext.getNavigator();
        return navigator != null ? navigator.currentFragment() : null;
    }
}
