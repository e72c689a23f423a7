/*
 * Draws a wide swatch split into three equal sections. A filled circle in the theme's background
 * colour sits in the centre of the first section, and the two icons, tinted to the foreground
 * colour through SRC_IN, are centred in the second and third. The constructor fixes the colours
 * from a ThemeColors that must not be null. Alpha and colour filters set from outside have no
 * effect.
 */
package themepreference;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import app.types.ThemeColors;

public final class ThemeSwatchDrawable extends Drawable {

    public int width;
    public int height;
    public final Paint backgroundPaint;
    public final Paint iconPaint;
    public Bitmap leftIcon;
    public Bitmap rightIcon;

    public ThemeSwatchDrawable(int width, int height, Bitmap leftIcon, Bitmap rightIcon, ThemeColors colors) {
        this.width = width;
        this.height = height;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        backgroundPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        iconPaint = paint;

        int swatchColor = colors.backgroundColor;
        int swatchForeground = colors.foregroundColor;

        backgroundPaint.setColor(swatchColor);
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
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        float iconY;
        float iconX;
        // Example with width 300 and height 100: each section is 100 wide, and the circle has
        // radius 22 at (50, 50). The left icon is centred at x 150 and the right icon at x 250,
        // both at y 50.
        float sectionWidth = width / 3f;
        float sectionHeightHalf = 0.5f * height;
        float radius = height * 0.22f;

        canvas.drawCircle(sectionWidth / 2f, sectionHeightHalf, radius, backgroundPaint);

        iconX = (sectionWidth * 2)
                - (sectionWidth / 2f)
                - (leftIcon.getWidth() / 2);
        iconY = sectionHeightHalf - (leftIcon.getHeight() / 2);
        canvas.drawBitmap(leftIcon, iconX, iconY, iconPaint);

        iconX = width - (sectionWidth / 2f) - (rightIcon.getWidth() / 2);
        iconY = sectionHeightHalf - (rightIcon.getHeight() / 2);
        canvas.drawBitmap(rightIcon, iconX, iconY, iconPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

}
