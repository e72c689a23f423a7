/*
 * An image view that switches between two drawables on each click and passes the new state to an
 * optional listener. The constructor reads two resource ids, two tints and the starting checked
 * state from XML attributes. It loads both drawables once through IconLoader and then shows the
 * one that matches checked. setChecked and onClick only swap between these stored drawables. The
 * view registers itself as its own click listener, so a later setOnClickListener call replaces the
 * toggling.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.core.helpers.graphics.ChannelHelper;
import com.lib.core.R;
import app.icons.IconLoader;

import com.galberen.androidcore.widgets.div.DivImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonCheckBox extends DivImageView implements View.OnClickListener {
    /**
     * The ids and tints are used only in the constructor. Changing them later does not reload the
     * stored drawables.
     */
    public int defaultResId;
    public Drawable defaultDrawable;
    public int defaultTint = -234095682;
    public int checkedResId;
    public Drawable checkedDrawable;
    public int checkedTint = -234095682;
    /**
     * Selects which stored drawable updateDrawable shows. onClick and setChecked write it
     * directly.
     */
    public boolean checked;
    public OnCheckedChangeListener checkedChangeListener;

    public ButtonCheckBox(Context context) {
        this(context, null, 0, 6, null);
    }

    public ButtonCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Bit 2 of mask drops attrs and bit 4 sets defStyleAttr to 0. The one-argument constructor
     * (mask 6) therefore ends with null attrs and style 0, and the two-argument one (mask 4) keeps
     * attrs with style 0.
     */
    public ButtonCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ButtonCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All attributes are read in one pass and the array is recycled before any drawable is
        // loaded. When XML sets nothing, the fallback ids, the initial tint value and unchecked
        // apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheckBox,
                defStyleAttr, 0);
        defaultResId = typedArray.getResourceId(R.styleable.ButtonCheckBox_drwDefault, R.drawable.abc_btn_check_to_on_mtrl_000);
        checkedResId = typedArray.getResourceId(R.styleable.ButtonCheckBox_drwChecked, R.drawable.abc_btn_check_to_on_mtrl_015);
        checked = typedArray.getBoolean(R.styleable.ButtonCheckBox_checked, false);
        defaultTint = typedArray.getInt(R.styleable.ButtonCheckBox_drwDefaultTint, -234095682);
        checkedTint = typedArray.getInt(R.styleable.ButtonCheckBox_drwCheckedTint, -234095682);
        typedArray.recycle();

        // A negative resource id stands for the drawable turned by 180 degrees
        if (defaultResId != 0) {
            defaultDrawable = defaultResId < 0
                ? IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    Math.abs(defaultResId),
                    defaultTint,
                    180
                )
                : IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    defaultResId,
                    defaultTint,
                    0
                );
        }
        // Both branches below use checkedTint, so even the fallback built from the default id
        // carries the checked colour, not defaultTint.
        if (checkedResId != 0) {
            checkedDrawable = checkedResId < 0
                ? IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    Math.abs(checkedResId),
                    checkedTint,
                    180
                )
                : IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    checkedResId,
                    checkedTint,
                    0
                );
        } else {
            // Without a checked drawable the default one is used upside down
            BitmapDrawable bitmapDrawable = defaultResId < 0
                ? IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    Math.abs(defaultResId),
                    checkedTint,
                    180
                )
                : IconLoader.INSTANCE.getDrawable(
                    getContext().getResources(),
                    defaultResId,
                    checkedTint,
                    0
                );
            // The loaded bitmap is turned by 180 through ChannelHelper and wrapped in a new
            // BitmapDrawable. If loading gave null, checkedDrawable stays null and the checked
            // state shows no image.
            checkedDrawable = bitmapDrawable != null
                ? new BitmapDrawable(
                        getContext().getResources(),
                        ChannelHelper.rotate(bitmapDrawable.getBitmap(), 180f)
                )
                : null;
        }

        // Runs only after both drawables exist, so the checked value from XML is shown straight
        // away.
        updateDrawable();

        setOnClickListener(this);
    }

    public final void updateDrawable() {
        if (checked) {
            setImageDrawable(checkedDrawable);
        } else {
            setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Changes the image without calling the listener; only clicks notify it.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        updateDrawable();
    }

    public final OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public final void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View v) {
        // The state flips and the image changes before the listener runs. The listener therefore
        // gets the new value as its argument while the matching drawable is already set.
        checked = !checked;
        updateDrawable();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean z);
    }
}
