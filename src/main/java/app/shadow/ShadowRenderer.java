/*
 * Holds the paints and path used to draw shadows, plus three alpha variants of one shadow colour.
 * applyShadowColor keeps those variants and colorPaint in step.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

    public static final int[] SHADOW_COLORS = new int[3];

    public static final float[] SHADOW_POSITIONS = { 0.0F, 0.5F, 1.0F };

    public static final int[] SPOT_COLORS = new int[4];

    public static final float[] SPOT_POSITIONS = { 0.0F, 0.0F, 0.5F, 1.0F };

    public final Path shadowPath = new Path();

    public final Paint blankPaint = new Paint();

    public int shadowAlpha;

    public int shadowRed;

    public int shadowBlue;

    public final Paint colorPaint;

    public final Paint fillPaint;

    public final Paint outlinePaint;

    public ShadowRenderer() {
        colorPaint = new Paint();
        // This must come after colorPaint is created, because applyShadowColor sets that paint's
        // colour.
        applyShadowColor(Color.BLACK);
        blankPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The Paint copy constructor takes fillPaint's dither flag and FILL style as they are now;
        // later changes to fillPaint do not carry over.
        outlinePaint = new Paint(fillPaint);
    }

    /**
     * Keeps the colour's RGB and swaps its alpha for 68, 20 and 0 out of 255; black gives
     * 0x44000000, 0x14000000 and 0x00000000. Only the first goes into colorPaint.
     */
    public final void applyShadowColor(int color) {
        shadowAlpha = ColorUtils.setAlphaComponent(color, 68);
        shadowRed = ColorUtils.setAlphaComponent(color, 20);
        shadowBlue = ColorUtils.setAlphaComponent(color, 0);
        colorPaint.setColor(shadowAlpha);
    }
}
