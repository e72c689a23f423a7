/*
 * Configures the color picker dialog. The constructor sets the defaults: lightness slider on,
 * density 10, alpha slider and edit field off, renderer 0 and initial color 0. It then inflates
 * the picker layout as the custom view and pads it, and build() turns the builder into a
 * ColorPickerDialog.
 */
package colorpicker;

import android.content.Context;
import android.view.View;

import com.brariria.timeplanner.R;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

public final class ColorPickerDialogBuilder extends DialogBuilder {

    public boolean alphaSliderEnabled;
    public boolean lightnessSliderEnabled;
    public boolean editEnabled;

    public int rendererType;
    public int density;
    public int initialColor;

    public ColorPickerDialogBuilder(final Context context) {
        super(context);
        lightnessSliderEnabled = true;
        density = 10;

        // Calls the superclass method directly because this class's own customView override always
        // throws. Passing false leaves the horizontal padding to the setPadding call below.
        super.customView(View.inflate(context, R.layout.fcp_full_color_picker, null), false);
        final View view = customView;
        // With no custom view the builder keeps its defaults but gets no padding.
        if (view == null) { return; }
        final int horizontalPadding =
            context.getResources().getDimensionPixelSize(R.dimen.md_dialog_frame_margin);
        final int topPadding =
            context.getResources().getDimensionPixelSize(R.dimen.md_content_padding_top);
        final int bottomPadding =
            context.getResources().getDimensionPixelSize(R.dimen.md_content_padding_bottom);
        view.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    }

    @Override
    public final DialogBuilder customView(final View view, final boolean shouldSetHorizontalPadding) {
        throw new IllegalStateException("You cannot use customView() with color picker.");
    }

    @Override
    public final AppDialog build() {
        prepare();
        ColorPickerDialog dialog = new ColorPickerDialog(this);
        attach(dialog);
        return dialog;
    }
}
