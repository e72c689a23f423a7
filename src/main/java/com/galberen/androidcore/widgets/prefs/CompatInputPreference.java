/*
 * Lets the user edit a stored string through a modal input dialog, optionally normalising it as an
 * integer or decimal. The value lives in EventBus.prefs() under the preference key. getValue reads
 * it, and onPositive parses the typed text, writes it with setValue and refreshes the summary.
 * Clicks pass a billing check before showDialog builds the dialog, and the Done action or Enter in
 * the field goes through the same onPositive path. While the dialog is showing,
 * onSaveInstanceState keeps its state plus the typed text under "INPUT_TEXT"; showDialog prefers
 * that text over the stored value when given the bundle.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.kit.services.EventBus;
import androidx.activity.m_2;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.core.dialogs.DialogRes;
import app.res.ResourceIds2;
import lib.core.ui.StyleableRes;
import app.assetpack.TaskUtils;
import app.icons.IconLoader;
import themepreference.DialogPreference;

/**
 * Preference variant that edits a single string or numeric value through a modal input dialog.
 */
public final class CompatInputPreference extends DialogPreference
    implements AppDialog.InputCallback, AppDialog.ButtonCallback, TextView.OnEditorActionListener {

  /**
   * When true, the dialog offers a number keyboard and onPositive parses the input before storing
   * it.
   */
  public boolean isNumeric;

  /**
   * Only read together with isNumeric. It selects Double parsing and the decimal input flag
   * instead of integer parsing.
   */
  public boolean isDecimal;

  /**
   * Defaults to 0, but showDialog throws unless it is at least 1. onEditorAction also uses it as
   * the length above which keyboard submit is refused.
   */
  public int maxLength;

  /**
   * Used as the dialog's input hint and as the summary whenever the stored value is empty.
   */
  public String hint;

  public final String getValue() {
    // A key with no stored value yields the empty string.
    return EventBus.prefs().get(getKey(), "");
  }

  @Override
  public void onClick(@Nullable View v) {
    // For pro-only preferences whose billing check fails, the offer is shown instead of the
    // dialog.
    if (proOnly && !TaskUtils.verifyBilling()) {
      m_2.Q().showProOffer();
    } else {
      showDialog(null);
    }
  }

  @Override
  public void onInputChanged(@NonNull AppDialog dialog, @Nullable CharSequence text) {

  }

  @Override
  public void onPositive(@Nullable AppDialog dialog) {

    // Without a dialog or input view, nothing is stored, but an existing dialog is still dismissed
    // below.
    if (dialog != null && dialog.inputView != null) {
      Editable text = dialog.inputView.getText();
      if (text != null) {
        String newValue = text.toString();
        if (newValue != null) {
          // Parsing normalises the text: integer "007" is stored as "7", and decimal "3" as "3.0".
          // Unparseable text such as "abc", or an empty field, is stored as "".
          if (isNumeric) {
            try {
              if (isDecimal) {
                newValue = String.valueOf(Double.parseDouble(newValue));
              } else {
                newValue = String.valueOf(Integer.parseInt(newValue));
              }
            } catch (NumberFormatException e) {
              e.printStackTrace();
              newValue = "";
            }
          }
          // The write comes first so that updateSummary reads back the value just stored.
          setValue(newValue);
          updateSummary();
        }
      }
    }

    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public CompatInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray attributes = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatInputPreference,
            defStyleAttr,
            0
    );
    isNumeric = attributes.getBoolean(StyleableRes.CompatInputPreference_prefInputNumeric, false);
    isDecimal = attributes.getBoolean(StyleableRes.CompatInputPreference_prefInputDecimal, false);
    maxLength = attributes.getInteger(StyleableRes.CompatInputPreference_prefInputMaxLength, 0);
    hint = attributes.getString(StyleableRes.CompatInputPreference_prefInputHint);
    attributes.recycle();
    updateSummary();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // With no base state there is nothing to wrap, so null is returned.
    if (superState == null) {
      return null; // #super = null
    }

    AppDialog dialog = this.dialog;
    if (dialog == null || dialog.inputView == null) {
      return superState; // #super
    }

    // Only a visible dialog is saved; a closed one is rebuilt from the stored value when opened.
    if (!dialog.isShowing()) {
      return superState; // #super
    }

    DialogSavedState myState = new DialogSavedState(superState);
    myState.dialogShowing = true;
    Bundle bundle = dialog.onSaveInstanceState();
    // The unsaved typed text is stored next to the dialog's own state, so showDialog can put it
    // back instead of the stored value.
    bundle.putString("INPUT_TEXT", dialog.inputView.getText().toString());
    myState.dialogState = bundle;
    return myState;
  }

  @Override
  public void updateSummary() {
    // Besides the summary, this resets any open dialog's field to the stored value.
    CharSequence value = getValue();
    if (dialog != null && dialog.inputView != null) {
      dialog.inputView.setText(value);
    }
    // A missing or empty value shows the hint as the summary.
    setSummary(value == null || value.length() == 0 ? hint : value);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Text longer than the limit, for example 12 characters with maxLength 10, makes this return
    // false, so the key does not submit.
    if (v.length() > maxLength) {
      return false; // disallow keyboard submit
    }
    // Either the IME Done action or the release of Enter submits; Enter key-down returns false.
    if (actionId == EditorInfo.IME_ACTION_DONE
        || (event != null
        && event.getAction() == KeyEvent.ACTION_UP
        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
      onPositive(dialog);
      return true;
    }
    return false;
  }

  @Override
  public void showDialog(Bundle savedInstanceState) {
    if (dialog != null && dialog.isShowing()) {
      // Keeps a second dialog from stacking on one that is already visible.
      return;
    }

    String defValue = getValue();
    Object savedText = savedInstanceState != null
        ? savedInstanceState.get("INPUT_TEXT")
        : null;
    // A non-string entry under "INPUT_TEXT" is ignored, and the stored value is used.
    String initialValue = savedText instanceof String ? (String) savedText : null;
    if (initialValue == null) {
      initialValue = defValue;
    }

    DialogBuilder builder = new DialogBuilder(getContext());
    builder.cancelable = true;
    builder.canceledOnTouchOutside = true;
    builder.softInputMode = 16;

    // Relies on titleView already holding the preference title.
    builder.title = titleView.getText().toString();

    builder.callback = this;
    builder.positiveText(ResourceIds2.ok);
    builder.negativeText(ResourceIds2.cancel);
    builder.input(hint, initialValue, true, this);
    // Plain text unless numeric; numeric input gets the decimal flag only when isDecimal is set.
    int inputType = isNumeric
        ? isDecimal
            ? InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER
            : InputType.TYPE_CLASS_NUMBER
        : InputType.TYPE_CLASS_TEXT;
    builder.inputType = inputType;

    // With maxLength at its default of 0, this throws each time the dialog is opened.
    if (!(maxLength >= 1)) {
      throw new IllegalArgumentException("Max length for input dialogs cannot be less than 1.");
    }
    builder.inputMaxLength = maxLength;

    builder.inputErrorColor = ContextCompat.getColor(
        builder.context,
        DialogRes.md_edittext_error
    );

    builder.showDivider = false;
    // The tag links the built dialog back to this preference.
    builder.tag = this;

    if (iconResId != 0) {
      Context context = getContext();
      int iconColor = TaskUtils.iconTint;
      // A negative id loads the icon turned by 180 degrees
      builder.icon = iconResId < 0
          ? IconLoader.load(context.getResources(), Math.abs(iconResId), iconColor, 180)
          : IconLoader.load(context.getResources(), iconResId, iconColor, 0);
    }

    AppDialog newDialog = builder.build();
    // Restoring after build and before show lets the saved state replace the fresh dialog's
    // defaults.
    if (savedInstanceState != null) {
      newDialog.onRestoreInstanceState(savedInstanceState);
    }
    if (newDialog.inputView != null) {
      // Selecting all on focus lets typing replace the whole value. Registering this as editor
      // listener sends Done and Enter to onEditorAction.
      newDialog.inputView.setSelectAllOnFocus(true);
      newDialog.inputView.setOnEditorActionListener(this);
    }
    newDialog.show();
    // The field is assigned only after show, so the guard at the top sees the open dialog on the
    // next call.
    dialog = newDialog;
  }

  public CompatInputPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatInputPreference(
          Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int mask,
          DefaultConstructorMarker $constructor_marker
  ) {
    // Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr. The one-argument constructor passes
    // 6, so both fall back.
    this(
            context,
            (mask & 2) != 0 ? null : attrs,
            (mask & 4) != 0 ? 0 : defStyleAttr
    );
  }

  public CompatInputPreference(Context context) {
    this(context, null, 0, 6, null);
  }
}
