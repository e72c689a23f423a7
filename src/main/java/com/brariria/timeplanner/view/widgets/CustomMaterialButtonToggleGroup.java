package com.brariria.timeplanner.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.captcha.ActionHolder;
import app.captcha.ToggleLongClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * A toggle group whose buttons pass a long click to the action the owner sets in actionHolder,
 * for example the unit menu of a filter's unit buttons. Without an action the long click is only
 * consumed.
 */
public class CustomMaterialButtonToggleGroup extends MaterialButtonToggleGroup {

    public ActionHolder actionHolder;

    public CustomMaterialButtonToggleGroup(final Context context) {
        super(context);
    }

    public CustomMaterialButtonToggleGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMaterialButtonToggleGroup(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof MaterialButton) {
            child.setOnLongClickListener(new ToggleLongClickListener(this, (MaterialButton) child));
        }
    }
}
