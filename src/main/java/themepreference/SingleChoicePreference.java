/*
 * List preference whose dialog offers one choice among the entry names, with the current choice
 * supplied by the subclass through getSelectedIndex. The summary is the name of that entry.
 * showDialog builds the dialog from the entries, the title, an optional tinted icon and, for
 * unpaid users, the reserved indexes, then shows it and keeps it in dialog. onSaveInstanceState
 * saves an open dialog's state along with its selected index under SELECTED_INDEX. The inherited
 * restore path passes that bundle back into showDialog, so the highlighted choice survives
 * recreation.
 */
package themepreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.m_2;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import app.assetpack.TaskUtils;
import lib.core.ui.StyleableRes;
import app.res.ResourceIds2;

import app.icons.IconLoader;

@SuppressWarnings("unused")
public abstract class SingleChoicePreference extends ListPreference
        implements AppDialog.ListCallback, AppDialog.ButtonCallback {

    /**
     * This is read from prefHasPositive; when true the dialog also gets an OK button.
     */
    public boolean hasPositiveButton;

    /**
     * While set, a chosen entry is only reported to the subclass's listener and nothing is
     * stored.
     */
    public boolean isInlineMode;

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    
        TypedArray a =
                context.obtainStyledAttributes(attrs, StyleableRes.CompatListSingleSelectPreference,
                        defStyleAttr, 0);
        hasPositiveButton =
                a.getBoolean(StyleableRes.CompatListSingleSelectPreference_prefHasPositive, false);
        a.recycle();
    }

    @Override
    public final void updateSummary() {
        setSummaryFromEntry();
    }

    public void setSummaryFromEntry() {
        setSummary(getEntry());
    }

    public CharSequence getEntry() {
        // If getSelectedIndex is outside entryNames, this throws ArrayIndexOutOfBoundsException.
        return getEntryNames()[getSelectedIndex()];
    }

    public abstract int getSelectedIndex();

    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Without a superclass state there is nothing to wrap, so null is returned.
        if (superState == null) return null;

        // A closed dialog needs no saved state, so the plain state is returned and a restore will
        // not reopen anything.
        if (dialog == null || !dialog.isShowing()) {
            return superState;
        }

        final DialogSavedState myState = new DialogSavedState(superState);
        myState.dialogShowing = true;
        final Bundle dialogBundle = dialog.onSaveInstanceState();
        dialogBundle.putInt("SELECTED_INDEX", dialog.getSelectedIndex());
        myState.dialogState = dialogBundle;
        return myState;
    }

    @Override
    public void showDialog(Bundle state) {
        // This avoids stacking a second dialog over one that is already showing.
        if (dialog != null && dialog.isShowing()) return;
        final Number mSelectedNum = getSelectedIndex();
        final Object stateValue = state != null ? state.get("SELECTED_INDEX") : null;
        // A restored selection wins over the stored one
        final Number stateNum = stateValue instanceof Integer ? (Integer) stateValue : null;
        // Example: a stored index of 1 with a bundle holding SELECTED_INDEX 3 opens the dialog at
        // 3; with no bundle, or a value that is not an Integer, it opens at 1.
        int activeIndex = (stateNum != null ? stateNum : mSelectedNum).intValue();
        DialogBuilder builder = new DialogBuilder(getContext());
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.softInputMode = 2;
        builder.title = titleView.getText().toString();
        builder.callback = this;
        builder.negativeText(ResourceIds2.cancel);
        builder.items(getEntryNames());
        builder.alwaysCallChoiceCallback = false;
        builder.dismissListener = this;
        builder.listType = 1;
        builder.selectedIndex = activeIndex;
        builder.listCallback = this;
        // configureBuilder runs after the defaults, so it can replace them; the icon, OK button
        // and disabled items are set afterwards and take precedence over its changes to those
        // fields.
        builder = configureBuilder(builder);
        if (dialogIconResId != 0) {
            Context context =
                    getContext();
            int dialogIconResId = this.dialogIconResId;
            int accentColor = TaskUtils.accentColor;
            // Negative resource ids go to m_2.a with the accent colour and 180; other ids are
            // loaded by IconLoader.loadTinted with the accent colour.
            builder.icon = dialogIconResId < 0
                    ? m_2.a(
                    dialogIconResId,
                    IconLoader.shared,
                    context.getResources(),
                    accentColor,
                    180
            )
                    : IconLoader.loadTinted(
                    context,
                    IconLoader.shared,
                    dialogIconResId,
                    accentColor,
                    0
            );
        }
        if (hasPositiveButton) {
            builder.positiveText(ResourceIds2.ok);
        }
        // Only for unpaid users are disabledIndices and the suffix passed to the builder.
        if (TaskUtils.isUnpaid()) {
            builder.disabledIndices = disabledIndexes;
            builder.disabledItemSuffix = disabledTail;
        }
        final AppDialog dialog = builder.build();

        // The dialog restores its saved state before show, so it appears already restored.
        if (state != null) dialog.onRestoreInstanceState(state);
        dialog.show();
        // The dialog is kept after show, so the dismiss and save logic act on this one.
        this.dialog = dialog;
    }

}
