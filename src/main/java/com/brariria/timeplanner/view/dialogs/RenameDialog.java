/*
 * A rename dialog is built around a one-field layout, and the built AppDialog is kept so the text
 * watcher can enable or disable the positive button. The watcher is attached after the starting
 * text is set and then run once by hand, so the button matches the starting or restored text. On
 * apply, the trimmed name is written by the branch that MODE selects, and the views that show it
 * are refreshed. Closing runs a keyboard dismiss listener.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.AppState;
import app.export.PendingEntryBatcher;
import app.export.UnitResolver;
import app.presenter.DetailPresenter2;
import app.presenter.DetailPresenter3;
import app.presenter.ItemEditPresenter2;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.NameTable;
import app.ui.handlers.KeyboardDismissListener;
import app.ui3.SortView;
import app.ui3.TaskOptionsView;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Renames one thing, picked by MODE: 0 the category ID, 1 the attachment ID, 2 the unit ID. NAME
 * is the current name; TITLE_RES and ICON_RES head the dialog. An empty name cannot be applied.
 */
public final class RenameDialog extends DialogFragment
        implements AppDialog.ButtonCallback, TextWatcher {

    public int mode;
    public AppCompatMultiAutoCompleteTextView inputView;
    public AppDialog dialog;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        // mode is read here so that onPositive can branch on it later.
        mode = args.getInt("MODE");

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(args.getInt("TITLE_RES", R.string.rename));
        final int iconRes = args.getInt("ICON_RES");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        builder.customView(R.layout.dialog_rename, false);
        builder.positiveText(R.string.rename);
        builder.negativeText(R.string.cancel);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        builder.callback = this;
        // The dialog is built before the field is set up, because afterTextChanged needs it to
        // reach the positive button.
        dialog = builder.build();

        inputView = builder.customView.findViewById(R.id.rename_input);
        // On recreation the field keeps its restored text instead of NAME.
        if (savedInstanceState == null) {
            inputView.setText(args.getString("NAME"));
            inputView.selectAll();
        }
        inputView.addTextChangedListener(this);
        // Setting the text before the listener is added fires no callback, so this call sets the
        // starting state; an empty NAME starts with the button disabled.
        afterTextChanged(inputView.getText());
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface d) {
        new KeyboardDismissListener(this, requireContext(), 1).onDismiss(d);
        super.onDismiss(d);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    /** The rename button is enabled only for a name that is not blank. */
    @Override
    public void afterTextChanged(final Editable s) {
        // Whitespace-only text such as "   " trims to length 0 and disables the button.
        dialog.getActionButton(AppDialog.POSITIVE).setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void onPositive(final AppDialog d) {
        final String name = inputView.getText().toString().trim();
        // The blank check is repeated at apply time.
        if (name.length() == 0) {
            return;
        }
        final Object id = requireArguments().get("ID");
        // ID may be stored as any Number type. Anything else, including a missing ID, becomes -1.
        final long itemId = id instanceof Number ? ((Number) id).longValue() : -1L;
        switch (mode) {
            // Category
            case 0: {
                ReminderHelper.getCatModel();
                // Category ids are narrowed to int. A null category skips the rename, but the
                // views below are still refreshed.
                final CategoryEntry category = ModeRegistry.modeOf((int) itemId);
                if (category != null) {
                    category.title = name;
                    PendingEntryBatcher.getCatReporter().setNameById((int) itemId, name);
                }
                // The category pane and the category list show the name too.
                final DetailPresenter3 params = AppContext.getActivityHolder();
                final SortView paramsView = params != null ? params.getView() : null;
                if (paramsView != null) {
                    paramsView.bindCategory();
                }
                final DetailPresenter2 cats = AppContext.getDetailPresenter();
                if (cats != null) {
                    cats.refreshView();
                }
                TaskUtils.getMainPresenter().refresh();
                break;
            }

            // Attachment: the stored name is the one shown in the attachment lists
            case 1: {
                final ContentValues values = new ContentValues();
                values.put("name", name);
                // The name is written to the attachment row matching the id. The attachments
                // presenter then reloads if one exists.
                m_2.P().updateById("attachment", values, itemId);
                final AppState attachments = AppContext.getAttachmentsPresenter();
                if (attachments != null) {
                    attachments.onReload();
                }
                TaskUtils.getMainPresenter().refresh();
                break;
            }

            // Unit
            case 2: {
                final int unitId = (int) itemId;
                final int kind = NameTable.kindOf(unitId);
                // kindOf returning -1 leaves without storing anything or touching any view.
                if (kind == -1) {
                    break;
                }
                // The name goes into the in-memory table for its kind and into the unit
                // repository.
                NameTable.listFor(kind).put(unitId, name);
                UnitResolver.getUnitRepo().addEntry(unitId, name);
                final ItemEditPresenter2 presenter = AppContext.getItemEditPresenter();
                final TaskOptionsView optionsView = presenter != null ? presenter.getView() : null;
                // The unit's button takes the new name in each section that shows that unit.
                if (optionsView != null) {
                    // Kind 2 targets the quantity_unit= buttons and any other kind the value_unit=
                    // buttons. The last argument is the unit's position among its kind's keys.
                    optionsView.setToggleButtonText(kind == 2 ? "quantity_unit=" : "value_unit=", name,
                            -1, NameTable.listFor(kind).indexOfKey(unitId));
                }
                break;
            }
        }
    }
}
