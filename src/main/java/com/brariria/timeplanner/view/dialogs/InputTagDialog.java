/*
 * Keeps the tag being named in the shared TagInputPresenter as an EntryPair of the tag and its
 * title at opening. The pair is seeded from ENTRY only on first creation and removed from the
 * presenter map when the fragment is finally removed. Every text change is normalised by tagName
 * and the save button is enabled only for a usable name. onPositive then posts a create task for a
 * new tag or a rename task for an existing one. Dismissal runs InputTagDismissListener.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.activity.m_2;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.ActNameUpdateTask;
import app.export.CreateCategoryTask;
import app.presenter.ReminderHelper;
import app.presenter.ReminderListPresenter;
import app.presenter.SetValueAction;
import app.presenter.TagInputPresenter;
import app.schedule.EntryPair;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.ui.handlers.InputTagDismissListener;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Names a tag: ENTRY is the tag, a new one (id -1) or one to rename. The tag is kept in the
 * INPUT_TAG_PRES presenter while the dialog is open. A name already taken by another tag cannot be
 * applied.
 */
public final class InputTagDialog extends DialogFragment
        implements AppDialog.ButtonCallback, TextWatcher {

    /**
     * Cast and used without a null check, so INPUT_TAG_PRES must be registered before onCreate
     * runs.
     */
    public TagInputPresenter presenter;
    public EditText input;
    public AppDialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (TagInputPresenter) AppContext.presenters().get("INPUT_TAG_PRES", null);
        if (savedInstanceState == null) {
            final NoteEntry tag = ReminderHelper.readValue("ENTRY", requireArguments());
            // The pair's first value is the tag itself, and currentTag reads it back from there.
            presenter.model = new EntryPair(tag, tag.title);
        }
    }

    /**
     * Valid only after onCreate has set the model.
     */
    public NoteEntry currentTag() {
        return (NoteEntry) presenter.model.first;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final NoteEntry tag = currentTag();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(tag.id == -1 ? R.string.new_tag : R.string.edit_tag);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_tag, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_input_tag, false);
        builder.positiveText(R.string.save);
        builder.negativeText(R.string.cancel);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        builder.callback = this;
        dialog = builder.build();

        input = builder.customView.findViewById(R.id.tag_input);
        // On recreation the EditText restores its own text, so the tag's title is written only the
        // first time.
        if (savedInstanceState == null) {
            input.setText(tag.title);
            input.setSelection(input.length());
        }
        input.addTextChangedListener(this);
        // Sets the save button's first state from the starting text.
        afterTextChanged(input.getText());
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface d) {
        new InputTagDismissListener(this, requireContext()).onDismiss(d);
        super.onDismiss(d);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    /** The tag's name as titles give it (NoteEntry.HashtagParser): '#' and the lowercased word. */
    private static String tagName(final CharSequence typed) {
        // For example, "  Work " becomes "#work", "#Home" becomes "#home", and a blank entry stays
        // "" rather than "#".
        final String name = typed.toString().trim().toLowerCase();
        return name.length() == 0 || name.startsWith("#") ? name : "#" + name;
    }

    /** Applies only a name that is not blank and, when changed, not taken by another tag. */
    @Override
    public void afterTextChanged(final Editable s) {
        final String name = tagName(s);
        // A name equal to the current title never counts as taken, so an existing tag opened
        // unchanged keeps save enabled.
        final boolean taken = !name.equals(currentTag().title)
                && EntryRegistry.pendingIds.indexOfTag(name) >= 0;
        dialog.getActionButton(AppDialog.POSITIVE).setEnabled(name.length() > 0 && !taken);
    }

    @Override
    public void onPositive(final AppDialog d) {
        final String name = tagName(input.getText());
        final NoteEntry tag = currentTag();
        // A blank or unchanged name posts nothing.
        if (name.length() == 0 || name.equals(tag.title)) {
            return;
        }
        final ReminderListPresenter tags =
                (ReminderListPresenter) AppContext.presenters().get("TAG_LIST_PRES", null);
        // id -1 marks a new tag, which goes to CreateCategoryTask with a SetValueAction on the tag
        // list presenter. An existing tag goes to ActNameUpdateTask with its old title, the new
        // name and its id narrowed to int.
        if (tag.id == -1) {
            m_2.P().post(new CreateCategoryTask(ReminderHelper.getTagModel(), name,
                    new SetValueAction(tags)));
        } else {
            m_2.P().post(new ActNameUpdateTask(ReminderHelper.getTagModel(), tag.title, name,
                    (int) tag.id));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRemoving is false when the fragment is only being recreated, so the presenter and its
        // model survive for the new instance.
        if (isRemoving()) {
            AppContext.presenters().remove("INPUT_TAG_PRES", null);
        }
    }
}
