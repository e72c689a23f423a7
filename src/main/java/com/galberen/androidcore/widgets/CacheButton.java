/*
 * A MaterialButton that loads its four compound drawables, plus an extra centre drawable, from
 * resource ids through IconLoader and tints each with tintColor; a negative id means the image at
 * abs(id) turned by 180. onDraw paints the centre drawable on top of the normal button content,
 * centred on the canvas. The centre drawable follows the button's drawable state and enlarges the
 * measured size when it is bigger than the button. Disabling the button retints all five drawables
 * gray, and enabling restores tintColor. Every resource setter reads tintColor while loading, so
 * the tint has to be in place before they run.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;
import com.lib.common.drawable.TintUtils;
import com.lib.core.R;
import app.icons.IconLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CacheButton extends MaterialButton {
    /**
     * Each resource-id setter reads this when it loads. Changing it later does not retint
     * drawables already set, except through setEnabled.
     */
    public int tintColor = -234095682;
    public Drawable centerDrawable;

    public CacheButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public CacheButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Bit 2 of mask drops attrs, and bit 4 replaces defStyleAttr with the theme's
     * materialButtonStyle. The one- and two-argument constructors therefore both get the usual
     * button style.
     */
    public CacheButton(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? com.google.android.material.R.attr.materialButtonStyle : defStyleAttr);
    }

    public CacheButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CacheButton, defStyleAttr, 0);

        // The tint is read first because the two setters below load their drawables with it.
        tintColor = typedArray.getColor(R.styleable.CacheButton_drwTint, -234095682);

        // Calls this class's int overload, so negative ids work here too, and a missing attribute
        // gives 0, which leaves that slot empty.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                typedArray.getResourceId(R.styleable.CacheButton_drwStart, 0),
                typedArray.getResourceId(R.styleable.CacheButton_drwTop, 0),
                typedArray.getResourceId(R.styleable.CacheButton_drwEnd, 0),
                typedArray.getResourceId(R.styleable.CacheButton_drwBottom, 0)
        );
        // A missing drwCenter gives 0, which clears the centre drawable through
        // setCenterDrawable(null).
        setCenterDrawableResource(
                typedArray.getResourceId(R.styleable.CacheButton_drwCenter, 0)
        );

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = centerDrawable;
        if (drawable != null) {
            // The button's own content is drawn first so that the centre drawable lands on top.
            super.onDraw(canvas);
            Rect rect = drawable.getBounds();

            // save and restore keep the shift from affecting anything drawn on this canvas
            // afterwards.
            canvas.save();
            // The bounds start at 0,0 with the intrinsic size, so shifting by half the canvas
            // minus half the drawable centres it. On a 200 by 100 canvas, a 48 by 48 drawable is
            // drawn from 76, 26.
            canvas.translate(
                    canvas.getWidth() / 2f - rect.right / 2f,
                    canvas.getHeight() / 2f - rect.bottom / 2f
            );
            drawable.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = centerDrawable;
        if (drawable != null) {
            // Passing the view's state lets a state-list centre drawable change with the button.
            // Resetting the bounds to the intrinsic size keeps the origin at 0,0, which the
            // centring in onDraw relies on.
            drawable.setState(getDrawableState());
            drawable.setBounds(
                    0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
        }
        invalidate();
    }

    public final void setCenterDrawableResource(int resId) {
        if (resId != 0) {
            Resources resources = getContext().getResources();
            setCenterDrawable(
                    resId < 0
                        ? IconLoader.INSTANCE.getDrawable(
                                resources,
                                Math.abs(resId),
                                tintColor,
                                180
                        )
                        : IconLoader.INSTANCE.getDrawable(
                                resources,
                                resId,
                                tintColor,
                                0
                        )
            );
        } else {
            setCenterDrawable(null);
        }
    }

    public final Drawable getCenterDrawable() {
        return centerDrawable;
    }

    public final void setCenterDrawable(Drawable drawable) {
        // State, bounds and callback are applied before the drawable is stored, so onDraw can use
        // it as is. A null argument just clears the centre drawable and still triggers redraw and
        // layout.
        int[] state = getDrawableState();
        if (drawable != null) {
            drawable.setState(state);
            drawable.setBounds(
                    0,
                    0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            // With this view as its callback, the drawable sends its invalidation requests to this
            // view.
            drawable.setCallback(this);
        }

        centerDrawable = drawable;
        invalidate();
        // A new layout pass is needed because onMeasure sizes the view by the centre drawable.
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = centerDrawable;
        if (drawable != null) {
            // The view is never smaller than the centre drawable. For example, a 120 by 40
            // measurement with a 48 by 48 drawable becomes 120 by 48.
            setMeasuredDimension(
                    Math.max(getMeasuredWidth(), drawable.getIntrinsicWidth()),
                    Math.max(getMeasuredHeight(), drawable.getIntrinsicHeight())
            );
        }
    }

    /**
     * Replaces the framework's resource lookup. Each nonzero id is loaded through IconLoader with
     * the current tintColor, and a negative id loads abs(id) turned by 180. A zero id leaves that
     * slot null, so the Drawable overload below replaces all four slots at once, clearing any not
     * given.
     */
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int startId, int topId,
                                                                int endId, int bottomId) {
        Resources resources = getContext().getResources();
        Drawable startDrawable = null, topDrawable = null, endDrawable = null, bottomDrawable = null;

        if (startId != 0) {
            startDrawable = startId < 0
                    ? IconLoader.INSTANCE.getDrawable(
                            resources,
                            Math.abs(startId),
                            tintColor,
                            180
                    )
                    : IconLoader.INSTANCE.getDrawable(
                            resources,
                            startId,
                            tintColor,
                            0
                    );
        }
        if (topId != 0) {
            topDrawable = topId < 0
                    ? IconLoader.INSTANCE.getDrawable(
                            resources,
                            Math.abs(topId),
                            tintColor,
                            180
                    )
                    : IconLoader.INSTANCE.getDrawable(
                            resources,
                            topId,
                            tintColor,
                            0
                    );
        }
        if (endId != 0) {
            endDrawable = endId < 0
                    ? IconLoader.INSTANCE.getDrawable(
                            resources,
                            Math.abs(endId),
                            tintColor,
                            180
                    )
                    : IconLoader.INSTANCE.getDrawable(
                            resources,
                            endId,
                            tintColor,
                            0
                    );
        }
        if (bottomId != 0) {
            bottomDrawable = bottomId < 0
                    ? IconLoader.INSTANCE.getDrawable(
                            resources,
                            Math.abs(bottomId),
                            tintColor,
                            180
                    )
                    : IconLoader.INSTANCE.getDrawable(
                            resources,
                            bottomId,
                            tintColor,
                            0
                    );
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                startDrawable,
                topDrawable,
                endDrawable,
                bottomDrawable
        );
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Gray is used for the disabled look, and enabling goes back to tintColor, the tint used
        // when the drawables were loaded.
        int newColor = enabled ? tintColor : Color.GRAY;

        // getCompoundDrawablesRelative returns start, top, end, bottom, the same order the setter
        // below takes, so each drawable stays on its side.
        Drawable[] compoundDrawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                TintUtils.tint(
                        compoundDrawables[0],
                        ColorStateList.valueOf(newColor)
                ),
                TintUtils.tint(
                        compoundDrawables[1],
                        ColorStateList.valueOf(newColor)
                ),
                TintUtils.tint(
                        compoundDrawables[2],
                        ColorStateList.valueOf(newColor)
                ),
                TintUtils.tint(
                        compoundDrawables[3],
                        ColorStateList.valueOf(newColor)
                )
        );
        // Going through setCenterDrawable gives the retinted centre drawable the current state,
        // intrinsic bounds and callback, and triggers both redraw and layout.
        setCenterDrawable(
                TintUtils.tint(
                        centerDrawable,
                        ColorStateList.valueOf(newColor)
                )
        );
    }
}
