/*
 * Abstract preference that opens a dialog with two toggle groups: a lightness group (light, dark,
 * system) tied to AppCompatDelegate's default night mode, and a color group. The color group is
 * filled on the dialog's first layout by ThemeToggleLayoutListener through ThemeButtonFactory.
 * Subclasses supply the theme list, the current theme value and a disabled color. Checking a
 * lightness button stores the mode in DefaultThemeKey.themeModePref, dismisses the dialog and
 * posts a ThemeApplyRunnable. An open dialog's state is saved in onSaveInstanceState and can be
 * restored through showDialog.
 */
package themepreference;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.assetpack.TaskUtils;
import app.theme.DefaultThemeKey;
import androidx.appcompat.app.AppCompatDelegate;
import app.lang.StringUtils;
import app.res.CompatLayout;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.dialog.DialogHelper;
import app.types.ThemeColors;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import java.util.List;

public abstract class ThemePreference
    extends DialogPreference
    implements MaterialButtonToggleGroup.OnButtonCheckedListener, View.OnLongClickListener {

    /**
     * Listener for the color toggle group, attached by ThemeToggleLayoutListener once the color
     * buttons exist.
     */
    public final ThemeToggleListener themeSelector = new ThemeToggleListener(this);

    /**
     * Lightness toggle group of the latest dialog, null until showDialog finds it.
     */
    public MaterialButtonToggleGroup toggleGroup;

    public ThemePreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemePreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mirrors the default night mode onto the lightness group: MODE_NIGHT_NO (1) checks light,
     * MODE_NIGHT_YES (2) checks dark, and any other mode, such as follow-system, checks the system
     * button. All listeners are cleared before check() and this one is re-added after it, so the
     * programmatic check does not call onButtonChecked again. Clearing removes every listener on
     * the group, not only this one.
     */
    public final void updateCheckedButton() {
        if (toggleGroup != null) {
            toggleGroup.clearOnButtonCheckedListeners();
            switch (AppCompatDelegate.getDefaultNightMode()) {
                case 1:
                    toggleGroup.check(ResourceIds.theme_light_button);
                    break;
                case 2:
                    toggleGroup.check(ResourceIds.theme_dark_button);
                    break;
                default:
                    toggleGroup.check(ResourceIds.theme_system_button);
                    break;
            }
            toggleGroup.addOnButtonCheckedListener(this);
        }
    }

    /** The row shows the current theme by its icon, with no summary text. */
    @Override
    public void updateSummary() {
    }

    public abstract List<ThemeColors> getThemes();
    public abstract String getCurrThemeValue();
    public abstract int getDisabledColor();

    /**
     * Linear search for the first theme whose value equals getCurrThemeValue(); returns null when
     * no theme matches or the list is empty.
     */
    public final ThemeColors getCurrTheme() {
        String shared = getCurrThemeValue();
        List<ThemeColors> mainThemes = getThemes();

        for (ThemeColors theme : mainThemes) {
            if (StringUtils.equals(shared, theme.value)) {
                return theme;
            }
        }
        
        return null;
    }

    @Override
    public final void onButtonChecked(
        final MaterialButtonToggleGroup group,
        final int checkedId,
        final boolean isChecked
    ) {
        // Uncheck events are ignored; only the newly checked button acts.
        if (isChecked) {
            int index;
            if (checkedId == ResourceIds.theme_light_button) {
                index = 1;
            } else if (checkedId == ResourceIds.theme_dark_button) {
                index = 2;
            } else {
                // The system button stores MODE_NIGHT_FOLLOW_SYSTEM (-1) on API 29 and above and
                // MODE_NIGHT_AUTO_BATTERY (3) below it; the dark button stores 2 on any version.
                index = (Build.VERSION.SDK_INT >= 29) ? -1: 3;
            }
            DefaultThemeKey.themeModePref.set(index);
            if (dialog != null) {
                dialog.dismiss();
            }
            // The mode is stored first, then the dialog is dismissed and applying the mode is
            // handed to a ThemeApplyRunnable. updateCheckedButton then resyncs the group with the
            // default night mode.
            post(new ThemeApplyRunnable(index));
            updateCheckedButton();
        }
    }

    @Override
    public final void showDialog(final Bundle paramBundle) {
        // A new dialog is built on every call, with this preference as its dialog listener and a
        // DismissCallback as its button callback.
        DialogBuilder dialogBuilder = new DialogBuilder(getContext());

        dialogBuilder.dialogListener = this;

        CharSequence title = getTitle();
        if (title != null) {
            dialogBuilder.title = title;
        }

        dialogBuilder.autoDismiss = true;
        dialogBuilder.cancelable = true;
        dialogBuilder.softInputMode = 2;

        dialogBuilder.customView(CompatLayout.ac_preference_dialog_theme, true);
        dialogBuilder.showDivider = false;
        dialogBuilder.callback = new DismissCallback();

        dialogBuilder.negativeText(ResourceIds2.cancel);

        final AppDialog action = dialogBuilder.build();
        final View actionView = action.builder.customView;
        // All toggle wiring depends on the custom view; without one the dialog is still shown, but
        // with no buttons wired.
        if (actionView != null) {
            MaterialButtonToggleGroup toggleGroup = actionView.findViewById(
                ResourceIds.theme_lightness_toggle_group
            );
            if (toggleGroup != null) {
                // The three lightness buttons must exist in the group, since each result is used
                // without a null check.
                View lightThemeBtn = toggleGroup.findViewById(ResourceIds.theme_light_button);
                lightThemeBtn.setOnLongClickListener(this);
                View darkThemeBtn = toggleGroup.findViewById(ResourceIds.theme_dark_button);
                darkThemeBtn.setOnLongClickListener(this);
                View systemThemeBtn = toggleGroup.findViewById(ResourceIds.theme_system_button);
                systemThemeBtn.setOnLongClickListener(this);
            }
            this.toggleGroup = toggleGroup;

            // Runs after toggleGroup is stored, because updateCheckedButton does nothing while it
            // is null.
            updateCheckedButton();

            // The color buttons are added later, on the first global layout, when the group's
            // measured width is known.
            ViewTreeObserver vto = actionView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ThemeToggleLayoutListener(
                actionView,
                this
            ));
        }

        // Any given state is restored before show().
        if (paramBundle != null) {
            action.onRestoreInstanceState(paramBundle);
        }

        action.show();

        // Stored only after show(), so while this dialog is built, dialog still refers to the
        // previous one or is null.
        this.dialog = action;
    }

    @Override
    public final void onClick(View paramView) {
        showDialog(null);
    }

    @Override
    public final void onDialogCancelled(AppDialog action) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onDialogDismissed() {
        // ignore
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Returns null when the superclass has no state; dialog state is added only while the
        // dialog is showing.
        Parcelable superState = super.onSaveInstanceState();
        if (superState == null) {
            return null;
        }
        final Dialog dialog = this.dialog;
        if (dialog == null) {
            return superState;
        }
        if (!dialog.isShowing()) {
            return superState;
        }
        // The wrapper records that the dialog was open, together with the dialog's own saved
        // bundle.
        DialogPreference.DialogSavedState dialogSavedState 
            = new DialogPreference.DialogSavedState(superState);
        dialogSavedState.dialogShowing = true;
        dialogSavedState.dialogState = dialog.onSaveInstanceState();
        return dialogSavedState;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Shows the button's content description as a toast; a button without one shows nothing.
        if (view != null) {
            CharSequence cSeq = view.getContentDescription();
            if (cSeq != null) {
                DialogHelper.showToast(
                    TaskUtils.getToastPresenter(),
                    cSeq,
                    null,
                    6
                );
            }
        }
        // Always consumes the long click, even when no toast was shown.
        return true;
    }
}
