/*
 * An image view whose image comes from a resource id through IconLoader and is loaded again
 * whenever the tint changes. setImageResource remembers the last nonzero id. setTintColor stores
 * the new colour and calls setImageResource again with that id, so the image shown is rebuilt with
 * the new tint. While the tint still has its initial value, a bitmap is loaded. Otherwise a tinted
 * drawable is loaded, with a negative id meaning abs(id) turned by 180.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lib.core.R;
import app.icons.IconLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class CacheImageView extends AppCompatImageView {
    /**
     * Last nonzero id given to setImageResource. While it is 0, setTintColor has nothing to
     * reload.
     */
    public int resId;
    public int tintColor = -234095682;

    public CacheImageView(final Context context) {
        this(context, null, 0, 6, null);
    }

    public CacheImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CacheImageView(final Context context, final AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attrs and bit 4 sets defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CacheImageView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CacheImageView,
                defStyleAttr, 0);

        // The tint is set before the image, so the image is loaded only once, already with its
        // tint. At this point resId is still 0, so setTintColor only stores the colour.
        setTintColor(typedArray.getColor(R.styleable.CacheImageView_drwTint, -234095682));
        setImageResource(typedArray.getResourceId(R.styleable.CacheImageView_drw, 0));

        typedArray.recycle();
    }

    public final int getTintColor() {
        return tintColor;
    }

    public final void setTintColor(final int color) {
        tintColor = color;
        setImageResource(resId);
    }

    @Override
    public final void setImageResource(final int resId) {
        // A zero id leaves both the image and resId unchanged. Clearing the image therefore needs
        // setImageDrawable or setImageBitmap.
        if (resId != 0) {
            this.resId = resId;
            // -234095682 marks that no tint is set
            if (tintColor == -234095682) {
                // getBitmap takes no tint, so this branch shows the image uncoloured.
                setImageBitmap(
                        IconLoader.INSTANCE.getBitmap(
                                getContext().getResources(),
                                resId,
                                0
                        )
                );
            } else {
                Resources resources = getContext().getResources();
                setImageDrawable(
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
            }
        }
    }
}
