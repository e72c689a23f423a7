/*
 * Draws a circle whose radius is multiplied by the scale given at each call, and supplies the
 * fixed animation duration and interpolator that ShapeDrawer callers read. Both timing values come
 * from the class defaults at construction.
 */
package app.ui.shape;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

import java.util.concurrent.TimeUnit;

public final class CircleShape implements ShapeDrawer {
    public final float radius;

    public CircleShape(final float radius) {
        this.radius = radius;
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

    /**
     * A factor of 2 makes the slowdown stronger than the default decelerate curve.
     */
    public static final DecelerateInterpolator defaultInterpolator = new DecelerateInterpolator(2f);

    @Override
    public final void draw(final Canvas canvas, final PointF center, final float scale, final Paint paint) {
        // For example, radius 10 at scale 1.5 draws a circle of radius 15.
        canvas.drawCircle(center.x, center.y, radius * scale, paint);
    }
}
