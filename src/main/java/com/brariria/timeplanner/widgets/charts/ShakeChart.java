package com.brariria.timeplanner.widgets.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import util.ResourceHelper;
import core.app.planner.ui.res.TextHelper;
import app.settings.ThemeCache;
import modules.kit.base.utils.ColorUtils;
import app.util3.FontLoader;
import app.assetpack.TaskUtils;

import com.brariria.timeplanner.R;

/**
 * Shake chart view
 */
public class ShakeChart extends View {

  /**
   * Fractions of the gradient radius, paired one to one with the four colors given at layout.
   */
  public final float[] gradientStops = {0.653F, 0.775F, 0.779F, 0.873F};

  /** Width/height of the square display. */
  public int size;

  /** The center coordinate of the canvas. */
  public float centerCoord;

  /** The text y coordinate. */
  public float textY;

  /**
   * The angle in degrees. 0&deg; means the chart is empty, 360&deg; means
   * the chart is full.
   */
  public float sweepAngle;

  /** The content string. */
  public String label;

  /** The text paint. */
  public final Paint textPaint;

  /** The progress paint. */
  public final Paint progressPaint;

  /** The bounds of the arc. */
  public final RectF arcBounds;

  /** The track paint. */
  public final Paint trackPaint;

  /**
   * Stays null, or keeps the previous layout's value, when RadialGradient construction throws.
   */
  public RadialGradient gradient;

  public ShakeChart(final Context context) {
    this(context, null);
  }

  /**
   * Constructs the view.
   *
   * @param context The context.
   * @param attrs The attributes supplied in the layout.
   */
  public ShakeChart(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    label = TextHelper.format(ColorUtils.percent(0));

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setStyle(Paint.Style.FILL);

    textPaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
    textPaint.setColor(TaskUtils.primaryTextColor);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    progressPaint.setColor(TaskUtils.accentColor);

    arcBounds = new RectF();

    trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    trackPaint.setStyle(Paint.Style.STROKE);
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    // Draw the bar static bar
    canvas.drawArc(arcBounds, -90, 360, false, trackPaint);

    // Draw the bar progress
    if (sweepAngle > 0) {
      // Sweeps clockwise from the top (-90).
      canvas.drawArc(arcBounds, -90, sweepAngle, true, progressPaint);
    }

    // Draw the text
    canvas.drawText(label, centerCoord, textY, textPaint);
  }

  /**
   * Sets the progress.
   *
   * @param progress The progress as a fraction of the full circle.
   */
  public final void setFactor(final float progress) {
    // Example: 0.25 gives 90 degrees and 25 percent. The cast truncates, so 0.999 shows 99.
    this.sweepAngle = progress * 360.0F;
    label = TextHelper.format(ColorUtils.percent((int) (progress * 100.0F)));
    invalidate();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // size comes from onMeasure. Zero leaves the previous geometry untouched.
    if (size == 0) {
      return;
    }

    final float TEXT_TRACK_RATIO = 0.13F;
    final float TRACK_WIDTH_RATIO = 0.04F;
    final float TRACK_WIDTH_SHIFT = 2.0F;
    final float PROGRESS_WIDTH_SHIFT = 1.0F;
    final float PDF_TRACK_GAP = 0.6F;

    // Example: size 200 gives a track width of 8, an indent of 16 and an arc box from 16 to 184.
    float trackWidth = size * TRACK_WIDTH_RATIO;
    float indent = TRACK_WIDTH_SHIFT * trackWidth;
    // Integer division, so a size of 201 gives 100.
    centerCoord = size / 2;

    // Set the text boundaries
    textPaint.setTextSize(size * TEXT_TRACK_RATIO);
    textPaint.getTextBounds(label, 0, label.length(), ThemeCache.tmpRect);
    // Centers the text vertically around the baseline. It is measured with the label current at
    // layout and is not recomputed by setFactor.
    textY = centerCoord + ThemeCache.tmpRect.height() / 2;

    trackPaint.setStrokeWidth(trackWidth);
    // The progress stroke is one pixel wider than the track.
    progressPaint.setStrokeWidth(PROGRESS_WIDTH_SHIFT + trackWidth);

    // Create the bar bounding box
    arcBounds.set(indent, indent, size - indent, size - indent);

    // Create the wrapper radial gradient
    int primaryColor = ResourceHelper.primaryColor();
    int darkedColor = ColorUtils.shade(primaryColor, PDF_TRACK_GAP);
    try {
      // The radius reaches slightly beyond half the size: 208 for a size of 200.
      gradient = new RadialGradient(centerCoord, centerCoord, trackWidth + size * 0.5f,
          new int[]{darkedColor, primaryColor, primaryColor, darkedColor}, gradientStops,
          Shader.TileMode.CLAMP
      );
    } catch (IllegalArgumentException e) {
    }
    trackPaint.setShader(gradient);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int maxSize = ResourceHelper.getDimensionPixelSize(R.dimen.alarm_shake_chart_size);
    // A square of the smaller measured side, capped by the dimension resource. The spec modes are
    // not consulted.
    size = width > height ? height : width;
    size = Math.min(size, maxSize);
    setMeasuredDimension(size, size);
  }
}
