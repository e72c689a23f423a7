/*
 * Slider whose bar runs from the current colour fully transparent to fully opaque; its value
 * becomes the picker's alpha.
 */
package com.galberen.flowercolorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** Sets the opacity of the picked colour. */
public class AlphaSlider extends AbsSlider {

    public AlphaSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] barColors() {
        // Clearing the top byte sets alpha to 0, and setting it sets alpha to 255; the RGB part
        // stays the same.
        return new int[]{color & 0x00ffffff, color | 0xff000000};
    }

    @Override
    protected void onValueChanged(final float value) {
        if (colorPicker != null) colorPicker.setAlphaValue(value);
    }
}
