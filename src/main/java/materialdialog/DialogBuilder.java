package materialdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.color.MaterialColors;

/**
 * Collects what a {@link AppDialog} shows: title and icon, a message, a custom view, a list or
 * an input field, and up to three buttons with their callback.
 */
public class DialogBuilder {

    public final Context context;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public View customView;
    public boolean wrapInScroll;

    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public AppDialog.ButtonCallback callback;
    public AppDialog.DialogListener dialogListener;
    public android.content.DialogInterface.OnDismissListener dismissListener;
    public Object tag;

    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /** Buttons dismiss the dialog after their callback. */
    public boolean autoDismiss = true;
    /** Window soft input mode, e.g. SOFT_INPUT_STATE_HIDDEN or SOFT_INPUT_ADJUST_RESIZE. */
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    /** A line between the content and the buttons. */
    public boolean showDivider = true;
    /** Window style of the dialog; 0 takes the theme's dialog style. */
    public int theme;
    /** Gravity of the message and of the button row: 0 start, 1 center, 2 end. */
    public int contentGravity;
    public int buttonsGravity = 2;

    public CharSequence[] items;
    public Drawable[] itemIcons;
    /** 0 plain list, 1 single choice, 2 multi choice. */
    public int listType;
    public int selectedIndex = -1;
    /** Multi choice: the checked rows. */
    public final java.util.Set<Integer> selectedIndices = new java.util.HashSet<>();
    public int[] disabledIndices;
    public CharSequence disabledItemSuffix;
    public AppDialog.ListCallback listCallback;
    /** Single choice: report every selection at once, not only through the positive button. */
    public boolean alwaysCallChoiceCallback;
    public int itemsGravity;
    public int itemsTextGravity;

    public CharSequence inputHint;
    public CharSequence inputPrefill;
    public boolean inputAllowEmpty = true;
    public AppDialog.InputCallback inputCallback;
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public int inputMaxLength;
    public int inputErrorColor = Color.RED;

    public int contentColor;
    public int itemColor;
    public int widgetColor;

    public DialogBuilder(final Context context) {
        this.context = context;
        contentColor = MaterialColors.getColor(context, android.R.attr.textColorSecondary, Color.DKGRAY);
        itemColor = MaterialColors.getColor(context, android.R.attr.textColorPrimary, Color.BLACK);
        widgetColor = MaterialColors.getColor(context, androidx.appcompat.R.attr.colorAccent, Color.BLUE);
    }

    public DialogBuilder setTitle(final int titleRes) {
        title = context.getText(titleRes);
        return this;
    }

    public DialogBuilder setMessage(final int messageRes) {
        message = context.getText(messageRes);
        return this;
    }

    public DialogBuilder positiveText(final int textRes) {
        positiveText = context.getText(textRes);
        return this;
    }

    public DialogBuilder negativeText(final int textRes) {
        negativeText = context.getText(textRes);
        return this;
    }

    public DialogBuilder neutralText(final int textRes) {
        neutralText = context.getText(textRes);
        return this;
    }

    public DialogBuilder customView(final int layoutRes, final boolean wrapInScroll) {
        return customView(LayoutInflater.from(context).inflate(layoutRes, null), wrapInScroll);
    }

    public DialogBuilder customView(final View view, final boolean wrapInScroll) {
        customView = view;
        this.wrapInScroll = wrapInScroll;
        return this;
    }

    public DialogBuilder items(final CharSequence... items) {
        this.items = items;
        return this;
    }

    /** Single choice list with {@code selectedIndex} checked. */
    public DialogBuilder setSingleChoice(final int selectedIndex, final AppDialog.ListCallback callback) {
        listType = 1;
        this.selectedIndex = selectedIndex;
        listCallback = callback;
        return this;
    }

    public DialogBuilder input(final CharSequence hint, final CharSequence prefill,
                               final boolean allowEmpty, final AppDialog.InputCallback callback) {
        inputHint = hint;
        inputPrefill = prefill;
        inputAllowEmpty = allowEmpty;
        inputCallback = callback;
        return this;
    }

    /** Called by {@link #build} before the dialog is made. */
    public void prepare() {
    }

    /** Called by {@link #build} with the new dialog. */
    public void attach(final AppDialog dialog) {
    }

    public AppDialog build() {
        prepare();
        final AppDialog dialog = new AppDialog(this);
        attach(dialog);
        return dialog;
    }
}
