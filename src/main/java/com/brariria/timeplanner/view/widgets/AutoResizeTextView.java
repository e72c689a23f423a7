/*
 * Makes a text view shrink its text to fit its bounds: every constructor ends in the
 * three-argument one, which turns on uniform auto-sizing with the default size limits.
 */
package com.brariria.timeplanner.view.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view that shrinks its text until it fits the view's bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(final Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        // Without an explicit style the view takes the theme's usual text view style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
