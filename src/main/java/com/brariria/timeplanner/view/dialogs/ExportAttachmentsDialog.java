/*
 * Keeps its state in a shared EntryPresenter taken from AppContext's presenter map, and onCreate
 * seeds that state only on first creation. onCreateDialog builds the dialog, wires clicks on the
 * field, attaches this view to the presenter and draws the field through update. The view is
 * detached again in onDestroyView. ExportAttachmentsAction is handed this fragment as the export
 * callback.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.action.ExportAttachmentsAction;
import app.presenter.EntryPresenter;
import app.presenter.EntryState;
import app.presenter.ReminderHelper;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.ui3.ClickListener;

import java.util.ArrayList;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Exports attachments: either those of one category, picked from LIST (categories, CHECKED the
 * current one), or the attachments given in LIST. The choice is kept in ATTACHMENTS_EXPORT_PRES,
 * which ExportAttachmentsAction reads.
 */
public final class ExportAttachmentsDialog extends DialogFragment
        implements ClickListener, View.OnClickListener {

    /**
     * Cast and used without a null check, so ATTACHMENTS_EXPORT_PRES must be registered before
     * this fragment is created.
     */
    public EntryPresenter presenter;
    public TextView attachmentsField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (EntryPresenter) AppContext.presenters().get("ATTACHMENTS_EXPORT_PRES", null);
        // On recreation the presenter's existing state is kept, so a category picked earlier is
        // not reset to CHECKED.
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            final ArrayList<Object> list = ReminderHelper.readList("LIST", args);
            // A list of attachments is exported as it is; a list of categories offers a choice.
            if (list != null && !list.isEmpty() && list.get(0) instanceof AttachedFile) {
                // Attachments go in the filters slot and items stays null; update and onClick tell
                // the two modes apart by that null.
                presenter.state = new EntryState(0, null, list, 0);
            } else {
                // Categories go in the items slot; a negative CHECKED is clamped, so -1 selects
                // row 0, and a missing key gives 0 too.
                presenter.state = new EntryState(Math.max(args.getInt("CHECKED"), 0), list, null, 0);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.export_attachments);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_attachments, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_export_attachments, false);
        builder.positiveText(R.string.export);
        builder.negativeText(R.string.cancel);
        builder.callback = new ExportAttachmentsAction(this);
        final AppDialog dialog = builder.build();

        attachmentsField = builder.customView.findViewById(R.id.export_attachments_field);
        attachmentsField.setOnClickListener(this);
        // Attaching here is paired with detaching in onDestroyView, so the presenter holds this
        // view only while it exists.
        presenter.attachView(this);
        update();
        return dialog;
    }

    /** Shows the chosen category, or how many attachments are exported. */
    @Override
    public void update() {
        final EntryState state = presenter.state;
        final Context context = attachmentsField.getContext();
        // A non-null items list means category mode.
        if (state.items != null) {
            // An index past the end, for example 3 in a list of 3, shows no title and no end
            // drawable instead of throwing.
            final CategoryEntry cat = state.selectedIndex < state.items.size()
                    ? state.items.get(state.selectedIndex) : null;
            attachmentsField.setText(cat != null ? cat.title : null);
            attachmentsField.setCompoundDrawablesWithIntrinsicBounds(
                    TaskUtils.getTintedDrawable(context, R.drawable.icb_cat, TaskUtils.iconTint), null,
                    cat != null ? androidx.activity.m_2.Z(cat, context) : null, null);
        } else {
            // In attachment mode a null filters list counts as 0, which selects the zero form of
            // the plural.
            final int count = state.filters != null ? state.filters.size() : 0;
            attachmentsField.setText(context.getResources().getQuantityString(
                    R.plurals.attachments_count, count, count));
            attachmentsField.setCompoundDrawablesWithIntrinsicBounds(TaskUtils.getTintedDrawable(
                    context, R.drawable.icb_attachment, TaskUtils.iconTint), null, null, null);
        }
    }

    /** The category field opens the category picker, whose choice comes back through update. */
    @Override
    public void onClick(final View v) {
        final EntryState state = presenter.state;
        // Uses the same bounds check as update, so in attachment mode or with an out-of-range
        // index a tap does nothing.
        if (state.items != null && state.selectedIndex < state.items.size()) {
            androidx.activity.m_2.Q().showTaskList(86, state.items.get(state.selectedIndex).id,
                    state.items, false, 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before super so the presenter no longer holds this view once the view is
        // destroyed.
        presenter.detachView(this);
        super.onDestroyView();
    }
}
