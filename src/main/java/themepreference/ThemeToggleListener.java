/*
 * Handles a check in the theme toggle group by looking up the theme for the checked button. If the
 * theme is pro-only and billing is not verified, it shows the pro offer instead of storing
 * anything; otherwise it stores the theme's value through the owner. In both cases the owner's
 * dialog is dismissed, and unchecks are ignored.
 */
package themepreference;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.assetpack.TaskUtils;
import app.types.ThemeColors;
import materialdialog.AppDialog;

public final class ThemeToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final ThemePreference owner;

    public ThemeToggleListener(ThemePreference owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            ThemeColors item =
                    owner.getThemes().get(checkedId);
            if (!TaskUtils.verifyBilling() && item.proOnly) {
                androidx.activity.m_2.Q().showProOffer();
                AppDialog dialog = owner.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                owner.setValue(item.value);
                AppDialog dialog = owner.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

}
