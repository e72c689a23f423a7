/*
 * Builds the color picker dialog's content from a ColorPickerDialogBuilder. The constructor finds
 * the picker, the two sliders and the edit field in the root view that the superclass set up. It
 * wires or hides each one according to the builder's flags, then applies the initial color. The
 * dialog registers itself as the picker's color listener, and the builder stays reachable through
 * the public builder field.
 */
package colorpicker;

import android.view.View;
import android.widget.EditText;

import com.galberen.flowercolorpicker.ColorPickerView;
import com.galberen.flowercolorpicker.slider.AlphaSlider;
import com.galberen.flowercolorpicker.slider.LightnessSlider;

import app.colorlistener.ColorChangeListener;

import app.lang.StringUtils;

import app.pattern.GridPatternBuilder;
import app.pattern.RadialPatternBuilder;

import com.brariria.timeplanner.R;

import materialdialog.AppDialog;

public final class ColorPickerDialog extends AppDialog implements ColorChangeListener {

    public ColorPickerView colorPicker;
    public final ColorPickerDialogBuilder builder;

    public ColorPickerDialog(final ColorPickerDialogBuilder builder) {
        super(builder);

        this.builder = builder;

        StringUtils.requireNonNull(rootView);
        colorPicker = rootView.findViewById(R.id.fcp_color_picker);
        colorPicker.setOnColorChangedListener(this);
        // A rendererType of exactly 1 selects the grid pattern; every other value, including the
        // builder's default of 0, uses the radial pattern.
        colorPicker.setRenderer(builder.rendererType == 1 ?
            new GridPatternBuilder(): new RadialPatternBuilder());
        colorPicker.setDensity(builder.density);
        StringUtils.requireNonNull(rootView);
        final LightnessSlider lightnessSlider = rootView.findViewById(R.id.fcp_lightness_slider);
        // A disabled slider is never linked to the picker; it is only hidden with GONE, so it
        // takes no layout space.
        if (builder.lightnessSliderEnabled) {
            colorPicker.setLightnessSlider(lightnessSlider);
            lightnessSlider.requestFocus();
        } else {
            lightnessSlider.setVisibility(View.GONE);
        }
        StringUtils.requireNonNull(rootView);
        final AlphaSlider alphaSlider = rootView.findViewById(R.id.fcp_alpha_slider);
        if (builder.alphaSliderEnabled) {
            colorPicker.setAlphaSlider(alphaSlider);
        } else {
            alphaSlider.setVisibility(View.GONE);
        }
        StringUtils.requireNonNull(rootView);
        final EditText editText = rootView.findViewById(R.id.fcp_picker_edit);
        if (builder.editEnabled) {
            // contentColor comes from the dialog builder, so the edit text uses the same color as
            // the rest of the dialog content.
            editText.setTextColor(builder.contentColor);
            colorPicker.setColorEdit(editText);
        } else {
            editText.setVisibility(View.GONE);
        }

        // Applied last, after the sliders and edit field are linked, so they are already attached
        // to the picker when the initial color is set.
        colorPicker.setInitialColor(builder.initialColor);
    }

    @Override
    public final void onColorChanged() {
        builder.getClass();
    }

    @Override
    public final void onPositive() {
        builder.getClass();
        builder.getClass();
        super.onPositive();
    }
}
