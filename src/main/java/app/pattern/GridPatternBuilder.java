/*
 * Draws dots on concentric rings around the canvas centre and mirrors every dot as a ColorDot in
 * the inherited points list. Each dot's hue follows its angle and its saturation follows its
 * distance from the centre. Nothing is drawn until the DrawParams from getParams holds a canvas.
 */
package app.pattern;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import dots.ColorDot;

public final class GridPatternBuilder extends ShapeBuilderBase {

    public final Paint paint = new Paint();
    public final float[] hsv = new float[3];

    public GridPatternBuilder() {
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
        final float radius = p.radius;
        int idx = 0;

        for (int i = 0; i < RING_COUNT; i++) {
            // Rings are spaced evenly from 0 to radius: with 5 rings and radius 100 they sit at 0,
            // 25, 50, 75 and 100.
            final float ringRadius = (float) i / (RING_COUNT - 1) * radius;
            final float dotRadius = p.dotRadius;

            // Number of dots placed on this ring
            final int dotCount = Math.max(1, (int) (3.063052912151454 / Math.asin(dotRadius / (double) ringRadius) + 0.5f));
            for (int j = 0; j < dotCount; j++) {
                // Even-indexed rings start half a step round, so a ring of 6 dots begins at 30°
                // instead of 0°, which staggers neighbouring rings.
                final double angle = Math.PI / dotCount * ((i + 1) % 2) + j * 2 * Math.PI / dotCount;
                final float x = (float) (ringRadius * Math.cos(angle)) + center;
                final float y = (float) (ringRadius * Math.sin(angle)) + center;

                hsv[0] = (float) (180 * angle / Math.PI);
                hsv[1] = ringRadius / radius;
                hsv[2] = p.brightness;
                paint.setColor(Color.HSVToColor(hsv));
                paint.setAlpha(Math.round(this.getParams().alpha * 255));
                canvas.drawCircle(x, y, dotRadius - p.minOffset, paint);
                // Entries left from the last draw are updated in place and only extra dots are
                // appended; entries beyond this draw's count stay in the list.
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
