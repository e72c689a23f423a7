package app.effect;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

/**
 * A circle around the spot that grows from the inner to the outer radius and fades as it grows;
 * the overlay runs it back and forth for as long as it shows.
 */
public final class PulseEffect {
    public final float innerRadius;
    public final float outerRadius;
    public final int color;
    public final long duration = 1000L;
    public final TimeInterpolator interpolator = new DecelerateInterpolator(1f);

    public PulseEffect(float innerRadius, float outerRadius, int color) {
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.color = color;
    }

    /** Draws the pulse at the given point for an animated value from 0 to 1. */
    public void draw(Canvas canvas, PointF center, float value, Paint paint) {
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * (1f - value)));
        canvas.drawCircle(center.x, center.y, innerRadius + (outerRadius - innerRadius) * value, paint);
    }
}
