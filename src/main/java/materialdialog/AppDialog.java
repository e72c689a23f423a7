/*
 * Builds the whole dialog view tree in code, at construction, from a DialogBuilder's fields. The
 * tree is a vertical root holding an optional title row, message, custom view (scrolled or not),
 * list and input field, then an optional divider and the button row. Button taps reach onClick,
 * which reads the button index from the tag and calls the builder's ButtonCallback and
 * DialogListener. List taps go through onItemClicked, which treats listType 1 as single choice, 2
 * as multiple choice and any other value as a plain list. The builder is shared state: choices are
 * written back into it, and selectedIndex is saved and restored with the instance state.
 */
package materialdialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.brariria.timeplanner.R;
import com.galberen.materialdialog.MdButton;

import app.fragment.strict.ViewFocusRunnable;
import app.fragment.strict.ViewHideRunnable;

/**
 * Dialog made by a {@link DialogBuilder}: a title row with icon, then message, custom view, list
 * or input field, then the neutral, negative and positive buttons.
 */
public class AppDialog extends AppCompatDialog implements View.OnClickListener {

    /** Told which button was pressed. */
    public interface ButtonCallback {
        /**
         * Empty defaults let a caller override only the buttons it handles.
         */
        default void onPositive(AppDialog dialog) {}

        default void onNegative(AppDialog dialog) {}

        default void onNeutral(AppDialog dialog) {}

        default void onShow(AppDialog dialog) {}
    }

    /** Told which list row was chosen; returns true when the choice is taken. */
    public interface ListCallback {
        /**
         * Only the plain list branch of onItemClicked uses the result, to decide auto-dismiss; the
         * single choice paths ignore it.
         */
        boolean onItemSelected(AppDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface InputCallback {
        /**
         * Runs on every text change, after the positive button's enabled state and the error tint
         * have been updated.
         */
        void onInputChanged(AppDialog dialog, CharSequence text);
    }

    /** Told when the dialog shows, is cancelled, gets its neutral button pressed or goes away. */
    public interface DialogListener {
        void onDialogShown(AppDialog dialog);

        void onDialogCancelled(AppDialog dialog);

        /**
         * Called from onClick for the neutral button, after ButtonCallback.onNeutral and before
         * any auto-dismiss.
         */
        default void onDialogNeutral() {}

        /**
         * Called from the dismiss listener, which also runs after a cancel.
         */
        default void onDialogDismissed() {}
    }

    /** Button indexes for {@link #setButtonText} and {@link #getActionButton}. */
    public static final int POSITIVE = 0, NEUTRAL = 1, NEGATIVE = 2;

    public final DialogBuilder builder;
    public final LinearLayout rootView;
    public TextView titleView;
    public ListView listView;
    public EditText inputView;
    /**
     * Copied once from the builder; onItemClicked and onPositive branch on it.
     */
    public final int listType;
    /**
     * Indexed by POSITIVE, NEUTRAL and NEGATIVE, and all three are filled by the button loop in
     * the constructor.
     */
    private final MdButton[] buttons = new MdButton[3];

    public AppDialog(final DialogBuilder builder) {
        super(builder.context, builder.theme);
        this.builder = builder;
        listType = builder.listType;
        final android.content.Context context = builder.context;
        // The frame margin pads the title, message, custom view and input horizontally; half of it
        // serves as the vertical gaps.
        final int frame = context.getResources().getDimensionPixelSize(R.dimen.md_dialog_frame_margin);

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.md_content_padding_top), 0, 0);

        // The row is built when either a title or an icon is set. Without both, titleView stays
        // null.
        if (builder.title != null || builder.icon != null) {
            final LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(frame, 0, frame, frame / 2);
            if (builder.icon != null) {
                final ImageView icon = new ImageView(context);
                icon.setImageDrawable(builder.icon);
                icon.setPadding(0, 0, frame / 2, 0);
                titleRow.addView(icon);
            }
            titleView = new TextView(context);
            titleView.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Title);
            titleView.setText(builder.title);
            titleRow.addView(titleView);
            rootView.addView(titleRow);
        }
        if (builder.message != null) {
            final TextView message = new TextView(context);
            message.setText(builder.message);
            message.setTextColor(builder.contentColor);
            DialogUtils.setTextGravity(message, builder.contentGravity);
            message.setPadding(frame, 0, frame, frame / 2);
            rootView.addView(message);
        }
        if (builder.customView != null) {
            final View custom = builder.customView;
            // addView throws when a view already has a parent, so a reused custom view is first
            // detached from its old one.
            if (custom.getParent() instanceof ViewGroup) ((ViewGroup) custom.getParent()).removeView(custom);
            if (builder.wrapInScroll) {
                final ScrollView scroll = new ScrollView(context);
                // Only the horizontal padding is replaced here; the view's own top and bottom
                // padding are kept.
                custom.setPadding(frame, custom.getPaddingTop(), frame, custom.getPaddingBottom());
                scroll.addView(custom);
                // Height 0 with weight 1 gives the scroll view the height left over by the fixed
                // parts, so tall content scrolls instead of pushing the buttons off screen.
                rootView.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else {
                rootView.addView(custom, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        if (builder.items != null) {
            listView = new ListView(context);
            listView.setDivider(null);
            listView.setAdapter(new MaterialDialogListAdapter(this));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Going through onItemClicked makes taps on disabled rows do nothing.
                    onItemClicked(view, position);
                }
            });
            // Like the scrolled custom view, the list takes the leftover height and scrolls within
            // it.
            rootView.addView(listView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (builder.inputCallback != null) {
            inputView = new EditText(context);
            inputView.setHint(builder.inputHint);
            inputView.setInputType(builder.inputType);
            // A maxLength of 0 or less leaves the field without a length filter.
            if (builder.inputMaxLength > 0) {
                inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            // The prefill is set before the watcher is attached, so it does not reach
            // inputCallback. The constructor applies its state later, through updateInputState.
            inputView.setText(builder.inputPrefill);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(frame, 0, frame, 0);
            rootView.addView(inputView, lp);
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // The button state is updated before the callback, so the callback already
                    // sees the positive button enabled or disabled for the new text.
                    updateInputState(s);
                    builder.inputCallback.onInputChanged(AppDialog.this, s);
                }

                @Override
                public void afterTextChanged(final Editable s) {}
            });
        }

        final LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(DialogUtils.gravityOf(builder.buttonsGravity) | Gravity.CENTER_VERTICAL);
        buttonRow.setPadding(frame / 2, 0, frame / 2,
                context.getResources().getDimensionPixelSize(R.dimen.md_content_padding_bottom));
        // The array is ordered by the index constants (POSITIVE 0, NEUTRAL 1, NEGATIVE 2), so
        // texts[which] picks each button's own text.
        final CharSequence[] texts = {builder.positiveText, builder.neutralText, builder.negativeText};
        // Buttons are added neutral, negative, positive. The neutral button, with width 0 and
        // weight 1, absorbs the spare width and pushes the other two to the end. When it is
        // hidden, the row's gravity places them instead.
        for (final int which : new int[]{NEUTRAL, NEGATIVE, POSITIVE}) {
            final MdButton button = new MdButton(context);
            // onClick reads this tag back to tell the buttons apart.
            button.setTag(which);
            button.setOnClickListener(this);
            buttons[which] = button;
            setButtonText(which, texts[which]);
            if (which == NEUTRAL) {
                buttonRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            } else {
                buttonRow.addView(button);
            }
        }
        if (builder.showDivider) {
            final View divider = new View(context);
            // The mask keeps the colour's RGB and caps its alpha at 0x1f. For example, 0xFF333333
            // becomes 0x1F333333, about 12 percent opaque.
            divider.setBackgroundColor(builder.contentColor & 0x1fffffff);
            rootView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Added after the divider, so the divider sits just above the buttons.
        rootView.addView(buttonRow);
        // Applies the prefill's state once. For example, an empty prefill with inputAllowEmpty
        // false starts with the positive button disabled.
        if (inputView != null) updateInputState(inputView.getText());

        setContentView(rootView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (getWindow() != null) getWindow().setSoftInputMode(builder.softInputMode);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                if (inputView != null) {
                    // Focus is requested now, and ViewFocusRunnable is posted to run in a later
                    // pass of the message loop, after this show callback returns.
                    inputView.requestFocus();
                    inputView.post(new ViewFocusRunnable(AppDialog.this, inputView));
                }
                // The ButtonCallback's onShow runs before the DialogListener's onDialogShown.
                if (builder.callback != null) builder.callback.onShow(AppDialog.this);
                if (builder.dialogListener != null) builder.dialogListener.onDialogShown(AppDialog.this);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface d) {
                // Only cancel() reaches this listener, as the negative button and an outside or
                // back cancel do. dismiss() from the positive, neutral or list paths does not.
                if (builder.dialogListener != null) builder.dialogListener.onDialogCancelled(AppDialog.this);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface d) {
                if (inputView != null) inputView.post(new ViewHideRunnable(AppDialog.this, inputView));
                if (builder.dialogListener != null) builder.dialogListener.onDialogDismissed();
                // The builder's plain dismiss listener runs last, after onDialogDismissed.
                if (builder.dismissListener != null) builder.dismissListener.onDismiss(d);
            }
        });
    }

    public MdButton getActionButton(final int which) {
        return buttons[which];
    }

    /** Sets a button's text; an empty text hides the button. */
    public void setButtonText(final int which, final CharSequence text) {
        final MdButton button = buttons[which];
        button.setText(text);
        // TextUtils.isEmpty is true for null and for "", so a button without text is GONE and
        // takes no space in the row.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public int getSelectedIndex() {
        return builder.selectedIndex;
    }

    public boolean hasItemIcons() {
        return builder.itemIcons != null;
    }

    /**
     * Linear scan of the builder's list. A null list means every row is enabled, and duplicate
     * entries change nothing.
     */
    public boolean isItemEnabled(final int position) {
        if (builder.disabledIndices != null) {
            for (final int i : builder.disabledIndices) {
                if (i == position) return false;
            }
        }
        return true;
    }

    private void updateInputState(final CharSequence text) {
        final boolean empty = text == null || text.length() == 0;
        // Positive is enabled when empty input is allowed or the text is not empty.
        buttons[POSITIVE].setEnabled(builder.inputAllowEmpty || !empty);
        // The error tint shows once the length reaches the cap. With a cap of 20, typing the 20th
        // character tints the field, because the filter keeps it from going past 20. A null tint
        // list restores the default.
        inputView.setBackgroundTintList(builder.inputMaxLength > 0 && text != null
                && text.length() >= builder.inputMaxLength
                ? ColorStateList.valueOf(builder.inputErrorColor) : null);
    }

    private void onItemClicked(final View view, final int position) {
        // A tap on a disabled row changes neither the selection nor the checked controls.
        if (!isItemEnabled(position)) return;
        final CharSequence text = builder.items[position];
        // A single choice list that auto-dismisses and has no positive text: the dialog is
        // dismissed, then the row is stored and reported. The callback's result is ignored.
        if (listType == 1 && builder.autoDismiss && builder.positiveText == null) {
            // Without a positive button a row is the choice itself.
            dismiss();
            builder.selectedIndex = position;
            if (builder.listCallback != null) builder.listCallback.onItemSelected(this, view, position, text);
        } else if (listType == 1) {
            builder.selectedIndex = position;
            ((MaterialDialogListAdapter) listView.getAdapter()).notifyDataSetChanged();
            // Reported at tap time only with alwaysCallChoiceCallback. Otherwise onPositive
            // reports it, so each path reports the choice once.
            if (builder.alwaysCallChoiceCallback && builder.listCallback != null) {
                builder.listCallback.onItemSelected(this, view, position, text);
            }
        } else if (listType == 2) {
            // Toggles membership: remove returns false when the position was absent, and then it
            // is added.
            if (!builder.selectedIndices.remove(position)) builder.selectedIndices.add(position);
            // The row's own check control is toggled directly, without rebinding the list.
            final View control = view.findViewById(R.id.control);
            if (control instanceof android.widget.CompoundButton) {
                ((android.widget.CompoundButton) control).toggle();
            }
        } else {
            builder.selectedIndex = position;
            // A missing listCallback counts as taken. With autoDismiss, a plain list without a
            // callback closes on any enabled row.
            final boolean taken = builder.listCallback == null
                    || builder.listCallback.onItemSelected(this, view, position, text);
            if (taken && builder.autoDismiss) dismiss();
        }
    }

    @Override
    public void onClick(final View v) {
        // POSITIVE and NEGATIVE have their own cases; every other tag, which is NEUTRAL here,
        // falls to default.
        switch ((Integer) v.getTag()) {
            case POSITIVE:
                onPositive();
                break;
            case NEGATIVE:
                if (builder.callback != null) builder.callback.onNegative(this);
                // The negative button uses cancel(), so onDialogCancelled fires and the dismiss
                // listener follows. The positive and neutral buttons only dismiss.
                if (builder.autoDismiss) cancel();
                break;
            default:
                if (builder.callback != null) builder.callback.onNeutral(this);
                if (builder.dialogListener != null) builder.dialogListener.onDialogNeutral();
                if (builder.autoDismiss) dismiss();
        }
    }

    /** The positive button; a single choice list reports its choice here. */
    public void onPositive() {
        // The bounds check skips the report when nothing is chosen (selectedIndex below 0) or the
        // index lies past the items. The choice is reported before callback.onPositive.
        if (listType == 1 && !builder.alwaysCallChoiceCallback && builder.listCallback != null
                && builder.selectedIndex >= 0 && builder.items != null
                && builder.selectedIndex < builder.items.length) {
            builder.listCallback.onItemSelected(this, null, builder.selectedIndex,
                    builder.items[builder.selectedIndex]);
        }
        if (builder.callback != null) builder.callback.onPositive(this);
        if (builder.autoDismiss) dismiss();
    }

    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // Only the single choice index is saved; multiple choice selections are not stored in the
        // Bundle.
        state.putInt("md_selected", builder.selectedIndex);
        return state;
    }

    @Override
    public void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        // If the key is missing, the current index is kept. The list, if any, is then rebound to
        // the restored index.
        builder.selectedIndex = state.getInt("md_selected", builder.selectedIndex);
        if (listView != null) ((MaterialDialogListAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
