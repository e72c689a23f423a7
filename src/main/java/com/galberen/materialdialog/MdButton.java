/*
 * Button that takes its look from the theme's buttonBarButtonStyle and centres its text.
 */
package com.galberen.materialdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/** Flat text button of a dialog's button row. */
public class MdButton extends AppCompatButton {

    public MdButton(final Context context) {
        this(context, null);
    }

    public MdButton(final Context context, final AttributeSet attrs) {
        // Passing the attribute as the default style lets the app theme decide the button's look.
        super(context, attrs, androidx.appcompat.R.attr.buttonBarButtonStyle);
        setGravity(Gravity.CENTER);
    }
}
