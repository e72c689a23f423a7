/*
 * Draws a square colour swatch: a thin ring at the edge in a colour computed from the swatch
 * colour by m_2.m, a small filled dot below the centre, and a copy of the icon above the centre.
 * The icon is tinted to the foreground colour through an SRC_IN filter, so only its shape is kept.
 * The constructor scales the icon once and builds the three paints. setColors recolours the paints
 * and requests a redraw, so colours can change later without rebuilding the drawable.
 */
package themepreference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.activity.m_2;

import app.types.ThemeColors;

public final class ColorSwatchDrawable extends Drawable {

    public final Bitmap icon;
    public final Paint colorPaint;
    public final Paint iconPaint;
    public final Paint borderPaint;
    /**
     * This is the value m_2.D returns for 1.0; it is the ring's stroke width, and half of it
     * insets the ring so the stroke stays inside the bounds.
     */
    public final float density;

    public int size;

    public ColorSwatchDrawable(Context context, int size, Bitmap icon, ThemeColors colors) {
        this.size = size;
        density = m_2.D(context.getResources(), 1.0f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        colorPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        iconPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        borderPaint = paint;

        // The float cast comes first, so the division is not truncated. Example: size 100 and a 50
        // px wide icon give 100/50*0.44 = 0.88, so a 50x50 icon becomes 44x44; both sides use the
        // same scale, which keeps the aspect ratio.
        float iconScale = (float) this.size / icon.getWidth() * 0.44f;
        this.icon = Bitmap.createScaledBitmap(
                icon,
                (int) (icon.getWidth() * iconScale),
                (int) (icon.getHeight() * iconScale),
                true
        );

        // With null colours the paints keep their default colour until setColors is called.
        if (colors != null) {
            setColors(colors.backgroundColor, colors.foregroundColor);
        }
    }

    public final void setColors(int swatchColor, int swatchForeground) {
        colorPaint.setColor(swatchColor);
        borderPaint.setColor(m_2.m(swatchColor, 0.8f));

        iconPaint.setColor(swatchForeground);
        iconPaint.setColorFilter(
                new PorterDuffColorFilter(swatchForeground, PorterDuff.Mode.SRC_IN)
        );
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
        // Reported as translucent; setAlpha and setColorFilter are ignored.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Example with size 100: the ring has radius 50 - density/2. The dot has radius 17, and
        // the offset is 1.35*17 = 22.95, so the dot is centred at (50, 72.95). The icon is centred
        // near (50, 27.05), with integer halving of its width and height.
        float sizeHalf = 0.5f * size;
        float radius = size * 0.17f;
        float offset = 2.7f * 0.5f * radius;
        canvas.drawCircle(sizeHalf, sizeHalf, sizeHalf - (0.5f * density), borderPaint);
        canvas.drawCircle(sizeHalf, sizeHalf + offset, radius, colorPaint);

        float iconX = sizeHalf - (icon.getWidth() / 2);
        float iconY = sizeHalf - offset - (icon.getHeight() / 2);
        canvas.drawBitmap(icon, iconX, iconY, iconPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

}
