/*
 * A text view whose four compound drawables can be set from resource ids, loaded and tinted
 * through IconLoader, or replaced one side at a time. Every setter ends in the overridden Drawable
 * overload of setCompoundDrawablesWithIntrinsicBounds, which maps start and end onto physical
 * sides. setCompoundStartDrawable and setCompoundEndDrawable read the current physical slots back
 * and map them the same way, so the other side, the top and the bottom survive. tintColor must be
 * set before drawables are loaded from ids, and setTintColor also recolours the ones already
 * shown.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lib.core.R;
import app.icons.IconLoader;
import app.presenter.AppStartup;

import com.google.android.material.textview.MaterialTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Compound drawables come from resource ids tinted with tintColor, and a negative id means the
 * drawable at abs(id) turned by 180. Start and end follow the static AppStartup.sRtl flag,
 * read at each call, not the view's own layout direction.
 */
public class CacheTextView extends MaterialTextView {
    /**
     * Each id-based setter reads this at the moment it loads, so changing it affects only later
     * loads unless setTintColor is used.
     */
    public int tintColor = -234095682;

    public CacheTextView(Context context) {
        this(context, null, 0, 6, null);
    }

    public CacheTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CacheTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attrs, and bit 4 replaces defStyleAttr with the platform
        // textViewStyle.
        this(context, (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? android.R.attr.textViewStyle : defStyleAttr);
    }

    public CacheTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CacheTextView,
                defStyleAttr, 0);
        // Read before the drawables below, because loading them uses it.
        tintColor = typedArray.getColor(R.styleable.CacheTextView_drwTint, -234095682);

        setCompoundDrawablesWithIntrinsicBounds(
                typedArray.getResourceId(R.styleable.CacheTextView_drwStart, 0),
                typedArray.getResourceId(R.styleable.CacheTextView_drwTop, 0),
                typedArray.getResourceId(R.styleable.CacheTextView_drwEnd, 0),
                typedArray.getResourceId(R.styleable.CacheTextView_drwBottom, 0)
        );

        typedArray.recycle();
    }

    public final void setCompoundStartDrawable(Drawable arg) {
        // getCompoundDrawables is in physical order: left, top, right, bottom. Under sRtl the
        // current end sits on the left in slot 0, so it is passed as end, and the overridden
        // setter puts it back on the left while the new start goes right. Without sRtl the end is
        // slot 2.
        Drawable[] drawl = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(
                arg,
                drawl[1],
                AppStartup.sRtl ? drawl[0] : drawl[2],
                drawl[3]
        );
    }

    /**
     * A zero id passes null on and clears the start side. Any other id is loaded with the current
     * tintColor.
     */
    public final void setCompoundStartDrawable(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            Resources resources = getContext().getResources();
            drawable = resId < 0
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
                    );
        }
        setCompoundStartDrawable(drawable);
    }

    public final void setCompoundEndDrawable(Drawable arg) {
        // Mirrors setCompoundStartDrawable. Under sRtl the current start is on the right in slot
        // 2; otherwise it is on the left in slot 0.
        Drawable[] drawl = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(
                AppStartup.sRtl ? drawl[2] : drawl[0],
                drawl[1],
                arg,
                drawl[3]
        );
    }

    /**
     * A zero id clears the end side, and a negative one loads abs(id) turned by 180.
     */
    public final void setCompoundEndDrawable(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            Resources resources = getContext().getResources();
            drawable = resId < 0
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
                    );
        }
        setCompoundEndDrawable(drawable);
    }

    /**
     * Loads each nonzero id in start, top, end, bottom order and hands all four to the Drawable
     * overload below, which does the side swap. A zero id leaves its side empty, replacing
     * whatever was there.
     */
    @Override
    public final void setCompoundDrawablesWithIntrinsicBounds(
            int startId, int topId, int endId, int bottomId) {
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
        setCompoundDrawablesWithIntrinsicBounds(
                startDrawable,
                topDrawable,
                endDrawable,
                bottomDrawable
        );
    }

    // Start and end swap sides in right-to-left layouts
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(
            Drawable start,
            Drawable top,
            Drawable end,
            Drawable bottom) {
        // For example, with sRtl set, start A and end B reach the framework as left B and right A.
        super.setCompoundDrawablesWithIntrinsicBounds(
                AppStartup.sRtl ? end : start,
                top,
                AppStartup.sRtl ? start : end,
                bottom
        );
    }

    /** Tints the compound drawables shown now, and those set from resources later, with color. */
    public void setTintColor(int color) {
        tintColor = color;
        // Only the drawables present now are filtered. mutate gives each one its own state so the
        // filter does not spread to other users of the same resource, and SRC_IN keeps each
        // image's shape while replacing its colour.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(
                        new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
