/*
 * Fills the color toggle group once the dialog content has been laid out. On the first global
 * layout it removes itself and derives the checked and pressed tints and the button height. It
 * then loads and scales two icon bitmaps and runs one ThemeButtonFactory for each theme index.
 * Finally it attaches the preference's themeSelector to the group.
 */
package themepreference;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.m_2;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.assetpack.TaskUtils;
import app.icons.IconLoader;
import app.lang.StringUtils;
import app.res.CompatDimen;
import app.res.CompatDrawable;
import app.res.ResourceIds;
import app.util3.LocaleUtils;
import app.util3.ViewUtils;

public final class ThemeToggleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final ThemePreference host;

    public ThemeToggleLayoutListener(View view, ThemePreference host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so the work runs once; global layout fires on every layout pass, and each
        // further run would add another full set of buttons.
        ViewUtils.removeGlobalLayoutListener(view, this);

        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        // Both tints start from TaskUtils.accentColor, combined through m_2 with an alpha dimen
        // read from the context.
        int checkedColor = m_2.l(
            TaskUtils.accentColor,
            m_2.W(host.getContext(), CompatDimen.bg_toggle_checked_alpha)
        );
        int pressedColor = m_2.l(
            TaskUtils.accentColor,
            m_2.W(host.getContext(), CompatDimen.bg_toggle_pressed_alpha)
        );
        MaterialButtonToggleGroup themeColorToggleGroup =
            view.findViewById(ResourceIds.theme_color_toggle_group);

        int buttonHeight = host.getContext().getResources()
                                .getDimensionPixelSize(CompatDimen.pref_theme_button_height);

        // The switch icon is mirrored for right-to-left layouts
        final Bitmap switchOnBitmap = IconLoader.loadBitmap(
            host.getContext().getResources(),
            CompatDrawable.ict_ac_btn_switch_on,
            LocaleUtils.isRtl(host.getContext().getResources()) ? 180 : 0
        );
        StringUtils.requireNonNull(switchOnBitmap);
        // Scaled to 80 percent with filtering, and the int cast truncates the size: a 48 by 48
        // bitmap becomes 38 by 38.
        final Bitmap switchOnDownscaledBitmap = Bitmap.createScaledBitmap(
            switchOnBitmap,
            (int) (switchOnBitmap.getWidth() * 0.8f),
            (int) (switchOnBitmap.getHeight() * 0.8f),
            true
        );

        final Bitmap checkToOnBitmap = IconLoader.loadBitmap(
            host.getContext().getResources(),
            CompatDrawable.abc_btn_check_to_on_mtrl_015,
            0
        );
        StringUtils.requireNonNull(checkToOnBitmap);
        final Bitmap checkToOnDownscaledBitmap = Bitmap.createScaledBitmap(
            checkToOnBitmap,
            (int) (checkToOnBitmap.getWidth() * 0.8f),
            (int) (checkToOnBitmap.getHeight() * 0.8f),
            true
        );

        final ThemeButtonFactory themeButtonFactory = new ThemeButtonFactory(
            host,
            inflater,
            checkedColor,
            pressedColor,
            buttonHeight,
            switchOnDownscaledBitmap,
            checkToOnDownscaledBitmap
        );
        // One toggle button per available theme
        int lastIndex = m_2.d0(host.getThemes());
        // The bound is inclusive, so each index from 0 through the returned value becomes one
        // button whose id is that index.
        for (int i = 0; i <= lastIndex; i++) {
            themeButtonFactory.invoke(i, themeColorToggleGroup);
        }

        // Added after all the buttons exist, so the setChecked calls made while building them do
        // not reach themeSelector.
        themeColorToggleGroup.addOnButtonCheckedListener(host.themeSelector);
    }
}
