package com.brariria.timeplanner.widgets.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.ResourceHelper;
import core.app.planner.ui.common.HighlightListener;
import core.app.planner.ui.common.LayoutBuffers;
import app.schedule.EventTimes;
import app.core.AppContext;
import lib.project.main.control.nav.FileNameUtils;
import core.app.planner.widget.chart.ChartModel;
import core.app.planner.widget.chart.Slice;
import modules.kit.base.utils.ColorUtils;
import app.assetpack.TaskUtils;

import com.brariria.timeplanner.R;

import java.util.ArrayList;

/**
 * widget that draws a labeled pie chart.
 */
public class PieChart extends View implements View.OnTouchListener, View.OnLongClickListener {

  /** The items. */
  public ArrayList<EventTimes> items;
  public int chartType;
  /**
   * Sum that slice angles are scaled against, so each slice gets value / total of 360 degrees. A
   * zero total makes every angle infinite or NaN.
   */
  public long total;
  /**
   * Set in onLayout and copied into sliceModel on each draw, so touch tests use the geometry of
   * the last drawn frame.
   */
  public int radius;
  public int centerX;
  public int centerY;
  /**
   * -1 means no slice is highlighted.
   */
  public int highlightedIndex = -1;
  public HighlightListener highlightListener;

  /**
   * Also used as the height of each label's box in the overlap checks.
   */
  public final int labelTextSize = ResourceHelper.getDimensionPixelSize(R.dimen.stat_chart_value_font_size);

  /** Holds the slice information for use by event logic. */
  public ChartModel sliceModel = new ChartModel();

  /** The fill paint. */
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Filled from onLayout's left, top, right and bottom. Only used to limit how wide a label may
   * be.
   */
  public final Rect bounds;
  public final RectF pieBounds;
  /**
   * Rectangles of labels already drawn in the current onDraw pass, used to push later labels down.
   */
  public final ArrayList<RectF> labelBounds;
  /**
   * Position of the last ACTION_DOWN. It is used for both tap and long-click slice lookup.
   */
  public PointF touchPoint;

  /**
   * Instantiates a new widget that draws a pie chart.
   *
   * @param context is the application context
   * @param attrs is a place to put custom attributes
   */
  public PieChart(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Instantiates a new widget that draws a pie chart.
   *
   * @param context is the application context
   * @param attrs is a place to put custom attributes
   * @param defStyle describes the style to apply to the pie chart
   */
  public PieChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setTextSize(labelTextSize);
    bounds = new Rect();
    pieBounds = new RectF();
    labelBounds = new ArrayList<>();
    touchPoint = new PointF();
    setOnTouchListener(this);
    setOnLongClickListener(this);
  }

  /**
   * Returns the index of the slice that contains the given point, or -1 if
   * the point lies outside the pie or no slice contains it.
   */
  public final int findSliceIndex(PointF pointF) {
    int sliceIndex = -1;
    boolean isAngleInSector;
    double distance;
    double touchAngle = -1;
    double sliceStartAngle;
    double sliceEndAngle;
    double normTouchAngle;
    double normSliceStartAngle;
    double normSliceEndAngle;

    // Reads the angles stored by the most recent onDraw, not the current items.
    final ChartModel model = sliceModel;

    // Compute squared distance from click to pie center:
    distance = Math.pow(model.centerX - pointF.x, 2) + Math.pow(model.centerY - pointF.y, 2);

    // If touch is inside the pie continue computing for boundary values
    if (distance <= model.radius * model.radius) {

      // Trig to find the angle relative to pie (clockwise, 0 = right, 90 = down, 180 = left, 270 =
      // up)
      touchAngle = Math.atan2(-(pointF.y - model.centerY), pointF.x - model.centerX);
      // atan2 on the negated y gives a counter-clockwise angle. This converts it to the clockwise
      // Canvas sense in (0, 2π]. Example: a point straight below the center gives π/2 (90°), and
      // one straight right gives 2π (360°).
      touchAngle = (touchAngle < 0 ? Math.abs(touchAngle) : 2 * Math.PI - touchAngle);
      touchAngle = Math.toDegrees(touchAngle);

      // Step through slices to find out which one we want
      for (int i = 0, len = model.slices.size(); i < len; i++) {
        // Find out the slice angles
        isAngleInSector = false;
        Slice slice = model.slices.get(i);
        sliceStartAngle = slice.startAngle;
        sliceEndAngle = slice.endAngle;
        // Stored slice angles run from 270 up to about 630, while the touch angle lies in (0,
        // 360]. A slice reaching past 360 is therefore tested a second time, shifted back.
        normTouchAngle = touchAngle;
        normSliceStartAngle = sliceStartAngle;
        normSliceEndAngle = sliceEndAngle;

        // Check if touch angle is in slice sector
        if (normTouchAngle >= normSliceStartAngle && normTouchAngle <= normSliceEndAngle) {
          isAngleInSector = true;
        } else {
          // Shift the sector back while its end angle is beyond 360
          while (normSliceEndAngle > 360) {
            // Example: a slice from 300 to 450 is retested as -60 to 90, so a touch at 30 matches.
            normSliceStartAngle -= 360;
            normSliceEndAngle -= 360;
          }
          // Wrap the touch angle into [0, 360)
          normTouchAngle %= 360;
          // Check again
          if (normTouchAngle >= normSliceStartAngle && normTouchAngle <= normSliceEndAngle) {
            isAngleInSector = true;
          }
        }

        // If so, we have found the correct slice and can quit
        if (isAngleInSector) {
          // Bounds are inclusive, so a touch exactly on a shared edge goes to the earlier slice.
          sliceIndex = i;
          break;
        }
      }
    }
    return sliceIndex;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (items == null || items.size() == 0) {
      return;
    }
    final int len = items.size();
    // Canvas angles are clockwise from the right, so 270 starts the first slice at the top.
    float curValue = 270;
    float sliceAngle;
    final float labelR1 = radius * 0.9f;
    final float labelR2 = radius * 1.1f;
    double radAngle;
    // Save starting/finishing angles
    final float[] startAngle = new float[len];
    final float[] sweepAngle = new float[len];

    // Initialize chart model
    final ChartModel model = sliceModel;
    model.radius = radius;
    model.centerX = centerX;
    model.centerY = centerY;
    // The slice list is rebuilt only when the entry count changes. Otherwise the existing Slice
    // objects are updated in place.
    final boolean isNewModel = model.slices.size() != len;
    if (isNewModel) {
      model.slices.clear();
    }

    // Draw the pie slices
    for (int i = 0; i < len; i++) {
      EventTimes item = items.get(i);
      fillPaint.setColor(item.owner.getColor());
      // Example: a value of 25 out of a total of 100 gives a 90 degree slice.
      sliceAngle = (float) (item.getTime(chartType) / (double) total * 360);

      // Translate the highlighted shape
      if (highlightedIndex == i) {
        // Calc angle offset
        double a = 90f - (sliceAngle / 2 + curValue);
        // For a bisector at canvas angle m this is 90 - m, so sin gives the x part and cos the y
        // part. Example: a slice centered at 270 gives -180, which moves it 0.1·radius up.
        double offsetInRad = Math.toRadians(a);
        // Calc translate coords - x and y
        float x = (float) (radius * 0.1 * Math.sin(offsetInRad));
        float y = (float) (radius * 0.1 * Math.cos(offsetInRad));
        // Translate the segment
        pieBounds.offset(x, y);
        canvas.drawArc(pieBounds, curValue, sliceAngle, true, fillPaint);
        // Undo the shift so pieBounds stays the same for the remaining slices.
        pieBounds.offset(-x, -y);
      } else {
        canvas.drawArc(pieBounds, curValue, sliceAngle, true, fillPaint);
      }

      // Persist drawing parameters
      if (isNewModel) {
        model.slices.add(new Slice(curValue, sliceAngle));
      } else {
        final Slice slice = model.slices.get(i);
        // findSliceIndex expects end = start + sweep, within the 270–630 range built here.
        slice.startAngle = curValue;
        slice.endAngle = curValue + sliceAngle;
      }

      // Save angles for label positioning
      startAngle[i] = curValue;
      sweepAngle[i] = sliceAngle;

      curValue += sliceAngle;
    }

    // Overlap is only checked against labels drawn in this pass.
    labelBounds.clear();
    fillPaint.setColor(TaskUtils.primaryTextColor);
    // With fewer than 8 entries every label is drawn. Otherwise only entries above 1/20 of the
    // total, plus the highlighted one, get a label. Example: a total of 1000 gives a threshold of
    // 50.
    final boolean dontCheck = len < 8;
    final long threshold = total / 20;
    // Draw labels
    for (int i = 0; i < len; i++) {
      final EventTimes entry = items.get(i);
      if (entry.getTime(chartType) > threshold || dontCheck || i == highlightedIndex) {
        final String label = entry.owner.title;
        // Calculate line points
        radAngle = Math.toRadians(90f - (sweepAngle[i] / 2 + startAngle[i]));
        // Same bisector trick as the highlight offset.
        double radInSin = Math.sin(radAngle);
        double radInCosin = Math.cos(radAngle);

        // Calculate start-end points of the label line
        int startPtX1 = Math.round(centerX + (float) (labelR1 * radInSin));
        int startPtY1 = Math.round(centerY + (float) (labelR1 * radInCosin));
        // The leader line runs from 0.9 to 1.1 of the radius along the slice bisector.
        int startPtX2 = Math.round(centerX + (float) (labelR2 * radInSin));
        int startPtY2 = Math.round(centerY + (float) (labelR2 * radInCosin));
        float relativeStart = labelTextSize / 2f;
        // The horizontal tail is at least 10 px long.
        float delta = Math.max(relativeStart, 10);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        // An inner point right of the outer point means the slice is on the left half. The tail
        // then runs left and the text is right-aligned.
        if (startPtX1 > startPtX2) {
          delta = -delta;
          fillPaint.setTextAlign(Paint.Align.RIGHT);
        }
        float endPtX = startPtX2 + delta;
        float endPtY = startPtY2;
        float labelEndPtX = endPtX;
        float labelEndPtY = endPtY;

        // Check for free space
        float maxSpace = bounds.right - labelEndPtX;
        // Room for the text is measured toward the bounds edge on the label's side.
        if (startPtX1 > startPtX2) {
          maxSpace = labelEndPtX - bounds.left;
        }

        final int labelLen = label.length();
        boolean fitText = false;
        String cutLabel = label;
        int cutIndex = 0;
        // Repeats until the label no longer hits an earlier one. Each hit moves it strictly lower,
        // so the loop ends.
        while (!fitText) {
          // Format the text at the end of the line to fit the available space
          while (fillPaint.measureText(cutLabel) > maxSpace && cutIndex < labelLen) {
            // Drops one more trailing character per pass and appends an ellipsis.
            cutIndex++;
            // Cropping the label text
            LayoutBuffers.stringBuilder.setLength(0);
            cutLabel = LayoutBuffers.stringBuilder
                .append(label.substring(0, labelLen - cutIndex))
                .append('…')
                .toString();
          }
          // An empty label also ends up here and is drawn as a lone ellipsis.
          if (cutIndex == labelLen) {
            cutLabel = "…";
          }
          float labelWidth = fillPaint.measureText(cutLabel);
          boolean avoidOverlap = false;

          // Check for overlapping with another labels
          for (int j = 0, overLen = labelBounds.size(); j < overLen && !avoidOverlap; j++) {
            final RectF labelRect = labelBounds.get(j);
            if (labelRect.intersects(labelEndPtX,
                                     labelEndPtY,
                                     labelEndPtX + labelWidth,
                                     labelEndPtY + labelTextSize)) {
              // Intersection implies the other bottom is below this y, so the label always moves
              // down. It keeps its already-fitted text.
              labelEndPtY = Math.max(labelEndPtY, labelRect.bottom);
              avoidOverlap = true;
            }
          }
          fitText = !avoidOverlap;
        }

        // labelEndPtY is the text baseline. The leader lines meet half a text size above it.
        int labelY = (int) (labelEndPtY - relativeStart);
        canvas.drawLine(startPtX1, startPtY1, startPtX2, labelY, fillPaint);
        canvas.drawLine(startPtX2, labelY, labelEndPtX, labelY, fillPaint);
        canvas.drawText(cutLabel, labelEndPtX, labelEndPtY, fillPaint);

        float labelRight = labelEndPtX + fillPaint.measureText(cutLabel);
        // Recorded from the baseline down by one text size, matching the intersect test above.
        labelBounds.add(new RectF(labelEndPtX, labelEndPtY,
                                  labelRight, labelEndPtY + labelTextSize));
      }
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    bounds.set(left, top, right, bottom);
    // The pie takes 35% of the smaller side, leaving room for labels out to 1.1·radius. Example:
    // 400x300 gives a radius of 105.
    radius = (int) (Math.min(bounds.width(), bounds.height()) * 0.35f);
    // Local view coordinates, unlike bounds.
    centerX = (right - left) / 2;
    centerY = (bottom - top) / 2;
    pieBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
  }

  public final void setHighlightedIndex(int index) {
    // Redraws only when the index actually changes.
    if (index != highlightedIndex) {
      highlightedIndex = index;
      invalidate();
    }
  }

  @Override
  public boolean onLongClick(View view) {
    int index = findSliceIndex(touchPoint);
    if (index != -1) {
      EventTimes entry = items.get(index);
      if (entry != null) {
        // highlightListener must be set before a long click lands on a slice.
        highlightListener.onHighlight(getTag(), index);
        FileNameUtils.open(entry.owner.id, chartType);
      }
    }
    // Always consumes the long click, even outside the pie.
    return true;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {

    switch (event.getActionMasked()) {

      case MotionEvent.ACTION_DOWN:
        // Remember coords
        touchPoint.set(event.getX(), event.getY());
        break;

      case MotionEvent.ACTION_UP:
        // Is it single tap?
        float x = event.getX();
        float y = event.getY();
        // Counts as a tap when the down and up points are at most 30 apart.
        if (ColorUtils.distance(touchPoint.x, touchPoint.y, x, y) <= 30.0) {

          // The listener is notified even when the tap misses every slice (index -1).
          highlightListener.onHighlight(getTag(), findSliceIndex(touchPoint));
          if (AppContext.getFeatures().isEnabled("ACT_SCH_ADAPTER") || AppContext.getFeatures().isEnabled("ACT_LOG_ADAPTER")) {
            // Find index of the pressed segment
            int index = findSliceIndex(touchPoint);
            if (index == -1) {
              FileNameUtils.reset(chartType);
            } else {
              EventTimes entry = items.get(index);
              if (entry != null) {
                FileNameUtils.open(entry.owner.id, chartType);
              }
            }
          }

        }
        break;
    }
    // Returning false lets the view's own touch handling run, which is what fires onLongClick.
    return false;
  }

  // Getters / Setters

  /**
   * Method to set the listener that is notified when a slice is hilighted.
   *
   * @param listener is notified when a slice is highlighted
   */
  public final void setOnHighlightListener(final HighlightListener listener) {
    highlightListener = listener;
  }

  public final void setType(int chartType) {
    this.chartType = chartType;
  }
}
