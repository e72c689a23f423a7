/*
 * Slider whose bar runs from black to the current hue at full brightness; its value becomes the
 * picker's lightness.
 */
package com.galberen.flowercolorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** Sets the lightness of the picked colour, from black to full value. */
public class LightnessSlider extends AbsSlider {

    public LightnessSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] barColors() {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Forcing the value to 1 makes the right end show the full-brightness colour, whatever the
        // current lightness.
        hsv[2] = 1f;
        return new int[]{Color.BLACK, Color.HSVToColor(hsv)};
    }

    @Override
    protected void onValueChanged(final float value) {
        if (colorPicker != null) colorPicker.setLightness(value);
    }
}
