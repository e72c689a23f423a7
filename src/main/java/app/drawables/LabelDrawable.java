/*
 * Draws a short text centred in the drawable's bounds and shifted by a fixed offset. The paint's
 * colour, weight and size are set once in the constructor. Callers set the public text field, and
 * draw skips null or empty text. Alpha and colour filter changes go to that same paint.
 */
package app.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A short text (a day of the month, a count) drawn centred in an icon layer, moved by an offset.
 * Style 1 draws it bold.
 */
public class LabelDrawable extends Drawable {

  public String text;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private final float offsetX;

  private final float offsetY;

  public LabelDrawable(Context context, int style, float offsetX, float offsetY, int color) {
    // The default size depends on the style: 10sp for style 1 and 8sp for any other style.
    this(context, style, offsetX, offsetY, color, style == 1 ? 10 : 8);
  }

  public LabelDrawable(Context context, int style, float offsetX, float offsetY, int color, int textSizeSp) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    paint.setColor(color);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    // Multiplying by scaledDensity turns sp into pixels, so the user's font scale is applied; 10sp
    // at scaledDensity 3 gives 30px.
    paint.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
  }

  @Override
  public void draw(Canvas canvas) {
    if (text == null || text.isEmpty()) {
      return;
    }
    final Rect bounds = getBounds();
    // Ascent is negative and descent positive, so subtracting their average puts the middle of the
    // glyph box on the centre line; ascent -28 and descent 8 give a baseline of centreY + 10.
    final float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
    // With CENTER alignment, x marks the middle of the text, so only the offset moves it off
    // centre.
    canvas.drawText(text, bounds.exactCenterX() + offsetX, baseline + offsetY, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Anti-aliased text leaves most pixels transparent, so the drawable reports itself as
    // translucent.
    return PixelFormat.TRANSLUCENT;
  }
}
