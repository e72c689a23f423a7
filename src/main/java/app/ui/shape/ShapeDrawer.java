/*
 * Contract for shapes that draw themselves around a centre point at a given scale and supply their
 * animation timing.
 */
package app.ui.shape;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface ShapeDrawer {
    long getDuration();

    TimeInterpolator getInterpolator();

    void draw(Canvas canvas, PointF center, float scale, Paint paint);
}
