/*
 * A theme picker preference. It supplies its superclass with a fixed list of twelve ThemeColors
 * and with the current theme identifier from AppSettings.themePref. Each ThemeColors holds a
 * primary, an accent and a background colour, a flag, and an identifier; only cosmic and tan pass
 * false as the flag. After building the list, the constructor hides the title, sets start and end
 * padding, and shows an icon that draws a colour swatch of the current theme, tinted with
 * TaskUtils.primaryColor and TaskUtils.accentColor. getDisabledColor derives its colour from the
 * current primary colour, with a factor that depends on light mode and on whether the theme is
 * pure.
 */
package com.brariria.timeplanner.widgets.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.settings.AppSettings;
import modules.kit.base.utils.ColorUtils;
import app.types.ThemeColors;
import app.assetpack.TaskUtils;
import app.icons.IconLoader;
import themepreference.ThemePreference;
import themepreference.ColorSwatchDrawable;
import app.presenter.AppStartup;

import com.brariria.timeplanner.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.List;

public final class CompatThemePreference
    extends ThemePreference {

  /**
   * Built with Arrays.asList, so the list has a fixed size: add and remove throw, while set is
   * allowed.
   */
  public final List<ThemeColors> themes;

  public CompatThemePreference(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  /**
   * Mask 6 means attrs becomes null and defStyleAttr becomes 0.
   */
  public CompatThemePreference(Context context) {
    this(context, null, 0, 6, null);
  }

  /**
   * Mask 4 keeps attrs and passes defStyleAttr as 0.
   */
  public CompatThemePreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatThemePreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Colors are resolved once here from AppStartup.sLightTheme. A later change of that flag
    // shows only after the preference is recreated. The strings are theme identifiers, in the same
    // value space that getCurrThemeValue reads from AppSettings.themePref.
    themes = Arrays.asList(
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_cosmic), ContextCompat.getColor(context, R.color.accent_cosmic), getTypicalBgColor(), false, "cosmic"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_tan), ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.accent_tan_lt : R.color.accent_tan_dt), getTypicalBgColor(), false, "tan"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_olive), ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.accent_olive_lt : R.color.accent_olive_dt), getTypicalBgColor(), true, "olive"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_pure_tan), ContextCompat.getColor(context, R.color.accent_pure_tan), getTypicalBgColor(), true, "pure_tan"),
        new ThemeColors(
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_yellow_lt : R.color.primary_yellow_dt),
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.accent_yellow_lt : R.color.accent_yellow_dt),
            getTypicalBgColor(), true, "yellow"),
        new ThemeColors(ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_gray_lt : R.color.primary_gray_dt),
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.accent_gray_lt : R.color.accent_gray_dt),
            getTypicalBgColor(), true, "grey"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_green), ContextCompat.getColor(context, R.color.accent_green), getTypicalBgColor(), true, "green"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_pure_violet), ContextCompat.getColor(context, R.color.accent_pure_violet), getTypicalBgColor(), true, "pure_violet"),
        new ThemeColors(ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_red_lt : R.color.primary_red_dt),
            ContextCompat.getColor(context, R.color.accent_red), getTypicalBgColor(), true, "red"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_pure_green), ContextCompat.getColor(context, R.color.accent_pure_green),
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_light_lt : R.color.primary_light_bt), true, "pure_green"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_monochromatic), ContextCompat.getColor(context, R.color.accent_monochromatic),
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_light_lt : R.color.primary_light_bt), true, "monochromatic"),
        new ThemeColors(ContextCompat.getColor(context, R.color.primary_pure_brown), ContextCompat.getColor(context, R.color.accent_pure_brown),
            ContextCompat.getColor(context, AppStartup.sLightTheme ? R.color.primary_light_lt : R.color.primary_light_bt), true, "pure_brown")
    );

    // Hides the title so only the swatch icon and the theme choices identify the row.
    titleView.setVisibility(View.GONE);

    // Relative padding puts frag_drw_ict_padding at the start edge and pref_horiz_padding at the
    // end edge, with 0 above and below. The two edges swap sides in right-to-left layouts.
    ViewCompat.setPaddingRelative(this,
        context.getResources().getDimensionPixelSize(R.dimen.frag_drw_ict_padding), 0,
        context.getResources().getDimensionPixelSize(R.dimen.pref_horiz_padding), 0);
    final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
    // Only MarginLayoutParams carry margins; other layout params are left untouched.
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(
          context.getResources().getDimensionPixelSize(R.dimen.frag_drw_ict_padding));
      // Setting the params back is needed because changing the existing object alone does not
      // request a new layout.
      iconView.setLayoutParams(layoutParams);
    }

    // The swatch is sized to ict_size pixels and drawn around the ict_btn_switch_on bitmap.
    final int realIconLength = context.getResources().getDimensionPixelSize(R.dimen.ict_size);
    final Bitmap iconBitmap = IconLoader.getBitmap(context.getResources(),
        R.drawable.ict_btn_switch_on, 0);
    final ColorSwatchDrawable iconDrawable = new ColorSwatchDrawable(context,
        realIconLength, iconBitmap, getCurrTheme());
    // Colours come from TaskUtils at construction time, so a later change to those fields does not
    // reach this drawable.
    iconDrawable.setColors(TaskUtils.primaryColor, TaskUtils.accentColor);
    iconView.setImageDrawable(iconDrawable);
    iconView.setVisibility(View.VISIBLE);
  }

  /**
   * Safe to call while the list is built in the constructor because super has already stored the
   * context.
   */
  private int getTypicalBgColor() {
    return ContextCompat.getColor(getContext(), AppStartup.sLightTheme ?
        R.color.primary_light_lt : R.color.primary_light_dt);
  }

  @Override
  public int getDisabledColor() {
    // The factor is .95 in light mode or for a pure theme, and 1.5 otherwise. For example, a dark,
    // non-pure theme uses 1.5.
    return ColorUtils.adjustBrightness(TaskUtils.primaryColor,
        AppStartup.sLightTheme || AppSettings.themePref.isPureTheme() ? .95f : 1.5f);
  }

  @Override
  public List<ThemeColors> getThemes() {
    // Returns the same list instance built in the constructor on every call.
    return themes;
  }

  @Override
  public String getCurrThemeValue() {
    // Read on each call rather than cached, so a changed setting shows without recreating the
    // preference.
    return AppSettings.themePref.get();
  }

}
