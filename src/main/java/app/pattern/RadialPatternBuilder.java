/*
 * Uses the same ring layout as GridPatternBuilder, except that dot size grows from inner to outer
 * rings and each ring holds at most twice the ring count of dots. Dots are drawn on the canvas
 * from getParams and kept in points for reuse on the next draw.
 */
package app.pattern;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import dots.ColorDot;

public final class RadialPatternBuilder extends ShapeBuilderBase {

    public final Paint paint = new Paint();
    public final float[] hsv = new float[3];

    public RadialPatternBuilder() {
        super();
    }

    @Override
    public final void draw() {
        final DrawParams p = this.getParams();
        final Canvas canvas = p.canvas;
        if (canvas == null) {
            return;
        }
        final int VERTEX_COUNT = this.points.size();
        final float center = canvas.getWidth() * 0.5f;
        final int RING_COUNT = p.ringCount;
        final float minOffset = p.minOffset;
        final float radius = p.radius;
        final float necDotRadius = p.dotRadius;
        int idx = 0;

        for (int i = 0; i < RING_COUNT; i++) {
            final float ringRadius = (float) i / (RING_COUNT - 1) * radius;
            // With dotRadius 10 and 10 rings, ring 1 gets 10 + (1 - 5) / 10 × 12 = 5.2, ring 5
            // gets 10 and ring 9 gets 14.8. The centre ring keeps 10, and the floor of minOffset +
            // 1.5 keeps the drawn radius at 1.5 or more.
            final float dotRadius = Math.max(minOffset + 1.5f, necDotRadius +
                (i == 0 ? 0 : (i - RING_COUNT * 0.5f) / RING_COUNT * (1.2f * necDotRadius)));

            // Number of dots placed on this ring, capped at twice the ring count
            final int dotCount = Math.min(
                Math.max(1, (int) (3.063052912151454 / Math.asin(dotRadius / (double) ringRadius) + 0.5f)),
                RING_COUNT * 2);
            for (int j = 0; j < dotCount; j++) {
                final double angle =
                    Math.PI / dotCount * ((i + 1) % 2) + j * 2 * Math.PI / dotCount;
                final float x = (float) (ringRadius * Math.cos(angle)) + center;
                final float y = (float) (ringRadius * Math.sin(angle)) + center;

                hsv[0] = (float) (180 * angle / Math.PI);
                hsv[1] = ringRadius / radius;
                hsv[2] = p.brightness;
                paint.setColor(Color.HSVToColor(hsv));
                paint.setAlpha(Math.round(this.getParams().alpha * 255));
                // minOffset is taken off the radius used for spacing, which leaves a gap between
                // neighbouring dots.
                canvas.drawCircle(x, y, dotRadius - minOffset, paint);
                if (idx >= VERTEX_COUNT) {
                    points.add(new ColorDot(x, y, hsv));
                } else {
                    ((ColorDot) points.get(idx)).update(x, y, hsv);
                }
                idx++;
            }
        }
    }
}
