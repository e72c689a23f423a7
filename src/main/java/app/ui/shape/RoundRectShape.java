/*
 * Draws a rounded rectangle centred on a point, with its size multiplied by the scale given at
 * each call. It also supplies the fixed animation duration and interpolator that ShapeDrawer
 * callers read.
 */
package app.ui.shape;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import java.util.concurrent.TimeUnit;

public final class RoundRectShape implements ShapeDrawer {
    public final float width;
    public final float height;
    public final float cornerRadius;

    public RoundRectShape(final float width, final float height, final float cornerRadius) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        this.duration = defaultDuration;
        this.interpolator = defaultInterpolator;
    }

    public final long duration;

    @Override
    public final long getDuration() {
        return duration;
    }

    public final TimeInterpolator interpolator;

    @Override
    public final TimeInterpolator getInterpolator() {
        return interpolator;
    }


    /**
     * Converting milliseconds to milliseconds leaves the value unchanged, so the default is 500
     * ms.
     */
    public static final long defaultDuration = TimeUnit.MILLISECONDS.toMillis(500L);

    public static final DecelerateInterpolator defaultInterpolator = new DecelerateInterpolator(2f);

    @Override
    public final void draw(final Canvas canvas, final PointF center, final float scale, final Paint paint) {
        // Halving before scaling gives the offset from the centre to each edge. For example,
        // height 40 at scale 2 gives 40.
        final float halfHeight = height / 2 * scale;
        final float halfWidth = width / 2 * scale;
        // Each edge sits one half extent from the centre, so the rectangle stays centred however
        // the scale changes.
        final RectF rect =
                new RectF(
                        center.x - halfHeight,
                        center.y - halfWidth,
                        center.x + halfHeight,
                        center.y + halfWidth);
        // Only the size is scaled; the corner radius is passed unscaled, so corners keep the same
        // rounding at every scale.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
