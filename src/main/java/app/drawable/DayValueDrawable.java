package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.assetpack.TaskUtils;

/**
 * The moon of a day as a small disc: value is the phase in quarters (0 new, 1 first quarter,
 * 2 full, 3 last quarter, fractions in between). The lit part is filled, the disc outlined.
 */
public final class DayValueDrawable extends Drawable {

    private static final int STEPS = 24;

    public final double value;
    public int size;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path litPath = new Path();

    public DayValueDrawable(final double value, final int size) {
        this.value = value;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(TaskUtils.textColor);
        litPaint.setStyle(Paint.Style.FILL);
        litPaint.setColor(TaskUtils.textColor);
        setSize(size);
    }

    public void setSize(final int size) {
        this.size = size;
        outlinePaint.setStrokeWidth(Math.max(1f, size / 16f));
        setBounds(0, 0, size, size);
        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        final float r = size / 2f - outlinePaint.getStrokeWidth();
        final float cx = getBounds().left + size / 2f;
        final float cy = getBounds().top + size / 2f;
        final double phase = ((value % 4.0) + 4.0) % 4.0;
        // The terminator is the limb scaled by cos of the phase angle: at new moon it meets the
        // limb, at a quarter it is the vertical diameter, at full moon it is the far limb.
        final double k = Math.cos(phase / 4.0 * 2.0 * Math.PI);
        final float side = phase <= 2.0 ? 1f : -1f;
        litPath.reset();
        for (int i = 0; i <= STEPS; i++) {
            final double t = -Math.PI / 2 + Math.PI * i / STEPS;
            final float x = cx + side * (float) (r * Math.cos(t));
            final float y = cy + (float) (r * Math.sin(t));
            if (i == 0) litPath.moveTo(x, y); else litPath.lineTo(x, y);
        }
        for (int i = STEPS; i >= 0; i--) {
            final double t = -Math.PI / 2 + Math.PI * i / STEPS;
            litPath.lineTo(cx + side * (float) (k * r * Math.cos(t)), cy + (float) (r * Math.sin(t)));
        }
        litPath.close();
        canvas.drawPath(litPath, litPaint);
        canvas.drawCircle(cx, cy, r, outlinePaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(final int alpha) {
        outlinePaint.setAlpha(alpha);
        litPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        outlinePaint.setColorFilter(colorFilter);
        litPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
