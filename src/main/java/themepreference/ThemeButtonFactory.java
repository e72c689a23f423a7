/*
 * Kotlin two-argument function that creates one theme toggle button. Given a theme index and the
 * color toggle group, it inflates a CacheButton, tints it and gives it a swatch drawable for that
 * theme. It then adds the button to the group and checks it if that theme is the current one. The
 * colors, height and bitmaps are fixed per factory, so one instance serves every index.
 */
package themepreference;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.widgets.CacheButton;

import androidx.core.view.ViewCompat;

import app.core.AppContext;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

import app.res.CompatLayout;

import kotlin.Unit;

import app.types.ThemeColors;

public final class ThemeButtonFactory extends Lambda implements Function2 {

    public final ThemePreference preference;
    public final LayoutInflater inflater;
    public final int checkedColor;
    public final int pressedColor;
    public final int buttonHeight;
    public final Bitmap switchOnBitmap;
    public final Bitmap checkToOnBitmap;

    public ThemeButtonFactory(
        final ThemePreference preference,
        final LayoutInflater inflater,
        final int checkedColor,
        final int pressedColor,
        final int buttonHeight,
        final Bitmap switchOnBitmap,
        final Bitmap checkToOnBitmap
    ) {
        // Arity 2 for the Kotlin Lambda base, matching invoke's two parameters.
        super(2);
        this.preference = preference;
        this.inflater = inflater;
        this.checkedColor = checkedColor;
        this.pressedColor = pressedColor;
        this.buttonHeight = buttonHeight;
        this.switchOnBitmap = switchOnBitmap;
        this.checkToOnBitmap = checkToOnBitmap;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int themeIndex = ((Number) p1).intValue();
        MaterialButtonToggleGroup themeColorToggleGroup = (MaterialButtonToggleGroup) p2;

        // The index must be valid for getThemes(); otherwise get throws.
        ThemeColors theme = preference.getThemes().get(themeIndex);

        final View themeView =
            AppContext.inflate(CompatLayout.ac_preference_theme_toggle_button, inflater, themeColorToggleGroup);
        StringUtils.requireNonNull(themeView);
        final CacheButton themeBtn = (CacheButton) themeView;
        // A ColorStateList uses the color of the first state set that matches. A button that is
        // both checked and pressed therefore shows checkedColor. The empty last set matches any
        // state, giving the theme's own color.
        ViewCompat.setBackgroundTintList(
            themeBtn,
            new ColorStateList(
                new int[][] {
                    {android.R.attr.state_checked},
                    {android.R.attr.state_pressed},
                    {}
                },
                new int[] {
                    checkedColor,
                    pressedColor,
                    theme.color
                }
            )
        );
        // The view id is the theme's index in getThemes(), so the group's checked id identifies
        // the chosen theme.
        themeBtn.setId(themeIndex);
        // The swatch uses the group's measured width, which is only known after layout; this is
        // why the factory is run from a global layout callback.
        themeBtn.setCenterDrawable(new ThemeSwatchDrawable(
            themeColorToggleGroup.getMeasuredWidth(),
            buttonHeight,
            switchOnBitmap,
            checkToOnBitmap,
            theme
        ));
        themeColorToggleGroup.addView(themeBtn);

        // Checked after addView, while the button is already a child of the group.
        themeBtn.setChecked(StringUtils.equals(theme.value, preference.getCurrThemeValue()));

        return Unit.INSTANCE;
    }
}
