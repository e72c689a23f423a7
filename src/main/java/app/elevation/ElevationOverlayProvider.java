/*
 * Tints a surface color to show its elevation. The constructor reads the overlay switch, the
 * overlay, accent and surface colors, and the screen density from the context's theme once;
 * compositeOverlay then uses those values. Only a color that equals the theme surface color once
 * it is made fully opaque is tinted, and any other color is returned unchanged. The overlay
 * strength comes from the elevation converted to dp, and the input's own alpha is put back on the
 * result.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * A class that can apply a color overlay to a surface color in order to reflect that surface's elevation.
 */
public final class ElevationOverlayProvider {

  /**
   * 0.02 × 255 = 5.1, which rounds to 5. This is the fixed alpha used for the accent tint.
   */
  public static final int ELEVATION_THRESHOLD = (int) Math.round(0.02 * 255);

  public final boolean enabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  public ElevationOverlayProvider(Context context) {
    this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    // Density converts a pixel elevation to dp in calculateOverlayAlphaFraction.
    this.density = context.getResources().getDisplayMetrics().density;
  }

  public final int compositeOverlay(int backgroundColor, float elevation) {
    if (!this.enabled || !isSurfaceColor(backgroundColor)) {
      return backgroundColor;
    }

    float overlayAlphaFraction = this.calculateOverlayAlphaFraction(elevation);
    // The alpha is saved here because the layering works on an opaque copy of the background. The
    // last line restores it.
    int alpha = Color.alpha(backgroundColor);
    int compositeColor =
        MaterialColors.layer(
            /* backgroundColor= */ ColorUtils.setAlphaComponent(backgroundColor, 255),
            overlayColor, overlayAlphaFraction);
    // The accent is skipped when no overlay was applied (elevation of zero or less) or when the
    // accent attribute resolved to 0.
    if (overlayAlphaFraction > 0f && accentColor != 0) {
      compositeColor = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accentColor, ELEVATION_THRESHOLD), compositeColor);
    }

    return ColorUtils.setAlphaComponent(compositeColor, alpha);
  }

  private boolean isSurfaceColor(int color) {
    // The alpha is forced to 255 before comparing, so a translucent version of the surface color
    // still counts as the surface.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  /**
   * Example: with density 2 and elevation 8, elevation / density = 4 dp, log1p(4) ≈ 1.609, 1.609 ×
   * 4.5 + 2 ≈ 9.24, and the result is 0.0924.
   */
  private float calculateOverlayAlphaFraction(float elevation) {
    // An elevation of zero or less, or a density of zero or less, gives a fraction of 0, so no
    // overlay and no accent are applied.
    if (density <= 0 || elevation <= 0) {
      return 0;
    }

    // Opacity in percent grows logarithmically with the elevation in dp, capped at 100%.
    return Math.min(
        ((float) Math.log1p(elevation / density) * 4.5f + 2.0f) / 100.0f,
        1f);
  }
}
