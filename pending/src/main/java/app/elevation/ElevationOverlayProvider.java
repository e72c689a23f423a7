package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.activity.m_2;

import colors.BitUtils;

import resources.PickerParams;

import theme.AttrResolver;

/**
 * A class that can apply a color overlay to a surface color in order to reflect that surface's elevation.
 */
public final class ElevationOverlayProvider {

  /**
   * 0.02 * 255 = 5.1, which rounds to an alpha of 5.
   */
  public static final int ELEVATION_THRESHOLD = (int) Math.round(0.02 * 255);

  public final boolean enabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  public ElevationOverlayProvider(Context context) {
    this.enabled = AttrResolver.resolveBoolean(context, PickerParams.elevationOverlayEnabled, false);
    this.overlayColor = m_2.M(context, PickerParams.elevationOverlayColor, 0);
    this.accentColor = m_2.M(context, PickerParams.elevationOverlayAccentColor, 0);
    this.surfaceColor = m_2.M(context, PickerParams.colorSurface, 0);
    this.density = context.getResources().getDisplayMetrics().density;
  }

  public final int compositeOverlay(int backgroundColor, float elevation) {
    // Only backgrounds matching the surface color, ignoring alpha, get an overlay.
    if (!this.enabled || !isSurfaceColor(backgroundColor)) {
      return backgroundColor;
    }

    float overlayAlphaFraction = this.calculateOverlayAlphaFraction(elevation);
    int alpha = Color.alpha(backgroundColor);
    // Blending happens on the opaque background, and the original alpha is restored afterwards.
    int compositeColor =
        m_2.Q0(overlayAlphaFraction,
            /* background= */ BitUtils.withAlpha(backgroundColor, 255),
            overlayColor);
    // The faint accent tint is added only when there is some overlay.
    if (overlayAlphaFraction > 0f && accentColor != 0) {
      compositeColor = BitUtils.composite(BitUtils.withAlpha(accentColor, ELEVATION_THRESHOLD), compositeColor);
    }

    return BitUtils.withAlpha(compositeColor, alpha);
  }

  private boolean isSurfaceColor(int color) {
    // Alpha is forced to 255 so translucent surfaces still match.
    return BitUtils.withAlpha(color, 255) == surfaceColor;
  }

  private float calculateOverlayAlphaFraction(float elevation) {
    // A non-positive density or elevation gives no overlay and avoids division by zero.
    if (density <= 0 || elevation <= 0) {
      return 0;
    }

    // Opacity in percent grows logarithmically with the elevation in dp, capped at 100%.
    return Math.min(
        ((float) Math.log1p(elevation / density) * 4.5f + 2.0f) / 100.0f,
        1f);
  }
}
