/*
 * Interpolates between two packed ARGB Integer colors for an animator. Red, green and blue are
 * raised to the power 2.2, blended linearly, then raised to 1/2.2, while alpha is blended
 * directly.
 */
package app.animation;

import com.google.android.material.math.MathUtils;

import android.animation.TypeEvaluator;

public final class ArgbEvaluator implements TypeEvaluator {
    private static final double GAMMA = 2.2d;
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();
    /**
     * Equals 1/2.2, so pow(pow(x, GAMMA), INVERSE_GAMMA) gives back x up to float rounding.
     */
    private static final double INVERSE_GAMMA = 0.45454545454545453d;

    // Blends two ARGB colors in linear (gamma-decoded) space
    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float f, Object obj, Object obj2) {
        int iIntValue = ((Integer) obj).intValue();
        // Each channel is masked to 0..255 and scaled to 0..1. Alpha skips the gamma curve.
        float f2 = ((iIntValue >> 24) & 255) / 255.0f;
        float fPow = (float) Math.pow(((iIntValue >> 16) & 255) / 255.0f, GAMMA);
        float fPow2 = (float) Math.pow(((iIntValue >> 8) & 255) / 255.0f, GAMMA);
        float fPow3 = (float) Math.pow((iIntValue & 255) / 255.0f, GAMMA);
        int iIntValue2 = ((Integer) obj2).intValue();
        float fPow4 = (float) Math.pow(((iIntValue2 >> 16) & 255) / 255.0f, GAMMA);
        float fPow5 = (float) Math.pow(((iIntValue2 >> 8) & 255) / 255.0f, GAMMA);
        float fPow6 = (float) Math.pow((iIntValue2 & 255) / 255.0f, GAMMA);
        float f3 = MathUtils.lerp(f2, ((iIntValue2 >> 24) & 255) / 255.0f, f);
        float f4 = MathUtils.lerp(fPow, fPow4, f);
        float f5 = MathUtils.lerp(fPow2, fPow5, f);
        float f6 = MathUtils.lerp(fPow3, fPow6, f);
        // Example: red going from 255 to 0 at f=0.5 is 0.5 in linear space, and 0.5^(1/2.2)*255
        // rounds to 186, not 128.
        float f7 = ((float) Math.pow(f4, INVERSE_GAMMA)) * 255.0f;
        float f8 = ((float) Math.pow(f5, INVERSE_GAMMA)) * 255.0f;
        float f9 = ((float) Math.pow(f6, INVERSE_GAMMA)) * 255.0f;
        // The rounded channels are shifted back into their bytes and ORed together, with alpha in
        // the top byte.
        return Integer.valueOf(Math.round(f9) | ((Math.round(f7) << 16) | (Math.round(f3 * 255.0f) << 24) | (Math.round(f8) << 8)));
    }
}
