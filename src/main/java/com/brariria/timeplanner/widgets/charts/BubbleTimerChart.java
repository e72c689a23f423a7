/*
 * Draws a square timer widget for one SingleEntryItem. It shows a base circle, a gradient progress
 * ring for the ratio of total duration to task duration, a gradient dot on the circle at the
 * entry's angle, and the timer text. While the entry is inactive it also fills a wedge path near
 * the centre. onMeasure sets chartSize, and onLayout derives the stroke width, radii, text
 * baseline, ring gradient and wedge path from it. onDraw reads those values along with the
 * externally set colors and dotColors. A tap that moves at most 30 px and lands inside the circle
 * toggles the entry when billing verifies, and otherwise shows a pro offer.
 */
package com.brariria.timeplanner.widgets.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.app.core.WedgeFactors;
import util.ResourceHelper;
import app.settings.ThemeCache;
import common.app.core.util.state.Prefs;
import app.schedule.SingleEntryItem;
import app.presenter.ReminderHelper;
import androidx.activity.m_2;
import modules.kit.base.utils.ColorUtils;
import app.util3.FontLoader;
import app.assetpack.TaskUtils;

import com.brariria.timeplanner.R;

/**
 * Custom view to display a readable timer
 */
public class BubbleTimerChart extends View implements View.OnTouchListener {
    public BubbleTimerChart(Context context) {
        this(context, null);
    }

    /**
     * textPaint comes from a field initialiser, which runs right after super(), so it exists here.
     */
    public BubbleTimerChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        textPaint.setColor(TaskUtils.textColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        arcBounds = new RectF();
        wedgePath = new Path();
        // Even-odd filling of the wedge path.
        wedgePath.setFillType(Path.FillType.EVEN_ODD);
        setOnTouchListener(this);
    }

    public final Paint arcPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint;
    public final RectF arcBounds;
    public final Path  wedgePath;

    public int chartSize;

    public float centerX;
    public float textY;
    public float radius;
    public float strokeWidth;
    public float dotRadius;

    /**
     * RadialGradient needs as many colors as positions, so colors must have four entries to match
     * gradientOffsets, and dotColors four to match gradientStops.
     */
    public int[] colors;
    public int[] dotColors;
    public final float[] gradientOffsets = new float[]{0.653f, 0.775f, 0.779f, 0.873f};
    public final static float[] gradientStops = new float[]{0.3f, 0.6f, 0.9f, 0.95f};
    public RadialGradient ringGradient;
    public RadialGradient dotGradient;

    public SingleEntryItem entry;

    /**
     * Rebuilds the ring gradient from the current geometry. onLayout calls it, so colors set later
     * need another call to take effect.
     */
    public final void updateGradient() {
        if (colors == null) {
            return;
        }
        try {
            // centerX is used for both coordinates because the view is square.
            ringGradient = new RadialGradient(
                    centerX, centerX, chartSize * 0.5f + strokeWidth,
                    colors, gradientOffsets,
                    Shader.TileMode.CLAMP
            );
        } catch (IllegalArgumentException e) {
            // The previous gradient is kept when the colors are not valid
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (entry == null) {
            return;
        }

        final boolean active = entry.isActive();
        // The progress ring is drawn only for a positive total
        final boolean quantityValue = entry.getTaskDuration() > 0;

        // The circle is filled and outlined while active, and only outlined otherwise.
        fillPaint.setStyle(active ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerX, radius, fillPaint);

        if (quantityValue) {
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setShader(ringGradient);

            // Example: total 30 and task 120 give a 90° arc. At 360° or more, no arc is drawn.
            final float angle = (float) entry.getTotalDuration() / entry.getTaskDuration() * 360f;
            final boolean reverseRing = active && Prefs.reverseActiveRing
                    || !active && Prefs.reverseInactiveRing;
            if (angle < 360f) {
                // The reversed ring draws the not-yet-elapsed part, from the end of the progress
                // angle back around to the top.
                if (reverseRing) {
                    canvas.drawArc(
                            arcBounds,
                            -90 + angle,
                            360 - angle,
                            false, arcPaint
                    );
                } else {
                    // -90° is 12 o'clock on an Android canvas; sweeps go clockwise.
                    canvas.drawArc(
                            arcBounds,
                            -90,
                            angle,
                            false, arcPaint
                    );
                }
            }
        }

        // arcPaint is reused to fill the dot.
        arcPaint.setStyle(Paint.Style.FILL);

        final float entryRadianAngle = entry.getAngle();
        // The y formula simplifies to centerX + radius * cos(angle). Angle 0 therefore puts the
        // dot at the bottom, and π/2 at the right edge (x = centerX + radius, y = centerX).
        final double entryDegreeAngle = 1 - Math.cos(entryRadianAngle);
        final float dotCenterX = centerX + radius * (float) Math.sin(entryRadianAngle);
        final float dotCenterY = centerX + radius - radius * (float) entryDegreeAngle;
        try {
            // The dot gradient is rebuilt every draw because its centre follows the angle; on
            // failure the previous gradient stays on the paint.
            dotGradient = new RadialGradient(
                    dotCenterX, dotCenterY, dotRadius,
                    dotColors, gradientStops, Shader.TileMode.CLAMP
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        arcPaint.setShader(dotGradient);
        canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, arcPaint);

        canvas.drawText(entry.getTimerText(), centerX, textY, textPaint);

        // The wedge path is only filled while the entry is not active.
        if (!active) {
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(wedgePath, fillPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Until onMeasure has given a size, no geometry can be derived.
        if (chartSize == 0) {
            return;
        }

        // Example: chartSize 200 gives stroke 8, arc bounds 16 to 184, radius 84, dot radius 9.6,
        // and text size 26.
        strokeWidth = chartSize * 0.04f;
        final float doubleStrokeWidth = strokeWidth * 2;
        centerX = chartSize / 2;

        textPaint.setTextSize(chartSize * 0.13f);
        textPaint.getTextBounds("00", 0, 2, ThemeCache.tmpRect);
        // The baseline is moved down by half the digit height so the digits are centred
        // vertically.
        textY = centerX + ThemeCache.tmpRect.height() / 2;

        arcPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeWidth(strokeWidth);

        // The bounds are inset by two stroke widths so the ring stroke and the dot stay inside the
        // view.
        arcBounds.set(doubleStrokeWidth, doubleStrokeWidth,
                chartSize - doubleStrokeWidth, chartSize - doubleStrokeWidth);

        dotRadius = strokeWidth * 1.2f;
        radius = arcBounds.height() / 2.0f;

        // Called after centerX and strokeWidth are set, because the gradient radius depends on
        // both.
        updateGradient();

        // Each wedge vertex is computed into the shared ThemeCache.tmpPoint from the centre and a
        // pair of factor-scaled offsets.
        final float wedgeRadius = radius / 2.0f;
        final float wedgeR1 = wedgeRadius * WedgeFactors.secondX;
        final float wedgeR2 = wedgeRadius * WedgeFactors.secondY;
        final float wedgeLineX = wedgeRadius * WedgeFactors.thirdX;
        final float wedgeLineY = wedgeRadius * WedgeFactors.thirdY;

        // Wedge path around the center, drawn while the entry is not active
        ThemeCache.tmpPoint.set(0, 0);
        wedgePath.reset();
        ColorUtils.offsetPoint(ThemeCache.tmpPoint, centerX, centerX, wedgeRadius, 0);
        wedgePath.moveTo(ThemeCache.tmpPoint.x, ThemeCache.tmpPoint.y);
        ColorUtils.offsetPoint(ThemeCache.tmpPoint, centerX, centerX, wedgeR1, wedgeR2);
        wedgePath.lineTo(ThemeCache.tmpPoint.x, ThemeCache.tmpPoint.y);
        ColorUtils.offsetPoint(ThemeCache.tmpPoint, centerX, centerX, wedgeLineX, wedgeLineY);
        wedgePath.lineTo(ThemeCache.tmpPoint.x, ThemeCache.tmpPoint.y);
        ColorUtils.offsetPoint(ThemeCache.tmpPoint, centerX, centerX, wedgeRadius, 0);
        wedgePath.moveTo(ThemeCache.tmpPoint.x, ThemeCache.tmpPoint.y);
        wedgePath.close();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A simple square view
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        final int defW = ResourceHelper.getDimensionPixelSize(R.dimen.timer_chart_size);
        // Takes the height when it is non-zero and no larger than the width, then caps the result
        // at timer_chart_size. Example: 300 × 250 with a 200 cap gives 200.
        w = w >= h && h != 0 ? h : w;
        chartSize = w > defW ? defW : w;
        setMeasuredDimension(chartSize, chartSize);
    }

    /**
     * Down position used to tell a tap from a drag on ACTION_UP.
     */
    public float touchDownX;
    public float touchDownY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                touchDownY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                final double distanceFromDown = ColorUtils.distance(touchDownX, touchDownY, x, y);
                // A release within 30 px of the down point counts as a tap.
                if (distanceFromDown <= 30.0) {
                    // в пределах одной точки
                    // only taps inside the circle count
                    if (ColorUtils.isInCircle(x, y, centerX, centerX, radius)) {
                        final boolean startLive = TaskUtils.verifyBilling();
                        if (startLive) {
                            // The entry is looked up again by id, and the model's instance is
                            // toggled and refreshed.
                            SingleEntryItem found = (SingleEntryItem) ReminderHelper.getLoggingModel().findById(entry.entry.id);
                            if (found != null) {
                                ReminderHelper.getLoggingModel().toggle(found);
                                app.core.AppContext.getDownloadPresenter().refresh(found);
                            }
                        } else {
                            m_2.Q().showProOffer();
                        }
                    }
                }
                break;
            }
        }
        // Returning true consumes every event, so the view's own onTouchEvent is not invoked.
        return true;
    }

    /**
     * Set the entry represented by this widget
     */
    public final void setEntry(SingleEntryItem entry) {
        // Only stores the entry; no redraw is triggered here.
        this.entry = entry;
    }

    public final void setOnChartClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
