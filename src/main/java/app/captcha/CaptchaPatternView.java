package app.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;

import app.ui.CaptchaConnectPoints;

import java.util.ArrayList;

/**
 * On-screen view to play the Captcha Pattern Drawing.
 */
public final class CaptchaPatternView extends View implements View.OnTouchListener {
  /**
   * Segment representation.
   */
  public final class Segment {
    public Point s;
    public Point e;

    public Segment(final Point s, final Point e) {
      this.s = s;
      this.e = e;
    }
  }

  /**
   * Number of rows on the drawing grid.
   */
  public int rows = 14;
  /**
   * Number of columns on the drawing grid.
   */
  public int cols = 7;
  /**
   * Number of points to place on the drawing grid.
   */
  public int maxPoints;
  /**
   * Callback to report the drawing result.
   */
  public final CaptchaConnectPoints callback;
  /**
   * Dots on a grid.
   */
  public int[][] dots;
  /**
   * Blocked Dots on a grid.
   */
  public int[][] blocked;
  /**
   * Dot where the current drawing started.
   */
  public final Point cursor;
  /**
   * Last selected point to create the segment.
   */
  public Point lastPoint;
  /**
   * Point reached to close the next segment.
   */
  public Point hoverPoint;
  /**
   * Points that still have to be connected.
   */
  public final ArrayList<Point> selected;
  /**
   * Segments drawn so far.
   */
  public final ArrayList<Segment> segments;
  /**
   * Path to store active drawn line.
   */
  public final Path activePath;
  /**
   * Path to store all added segments.
   */
  public final Path committedPath;
  /**
   * Flag signals that the touch point is out of the grid bounds.
   */
  public boolean outside;
  /**
   * Width of cell.
   */
  public float cellWidth;
  /**
   * Height of cell.
   */
  public float cellHeight;
  /**
   * Radius of dot.
   */
  public float dotRadius;
  /**
   * Margin around dotted field.
   */
  public final float margin;
  /**
   * Dot paint object.
   */
  public final Paint dotPaint;
  /**
   * Line paint object.
   */
  public final Paint linePaint;

  /*-----------------------------------------------------------*
   *  Methods
   *-----------------------------------------------------------*/

  /* --- Configure --- */

  /**
   * Maximum number of points for each level.
   */
  public final int[] levelSizes = { 5, 8, 14, 22 };

  /**
   * Cell size and margin both derive from the dot radius. A radius of 10 px gives 25 px cells, a
   * 10 px margin and a 5 px line width.
   */
  public CaptchaPatternView(final Context context,
                            final CaptchaConnectPoints callback) {
    super(context);
    this.callback = callback;
    selected = new ArrayList<Point>();
    segments = new ArrayList<Segment>();
    outside = false;
    dotRadius = m_2.R(context, R.dimen.alarm_captcha_connect_point_radius);
    cellWidth = cellHeight = dotRadius * 2.5f;
    margin = dotRadius;
    dotPaint = new Paint();
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setColor(TaskUtils.attachmentIconColor);
    dotPaint.setAntiAlias(true);
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(dotRadius / 2);
    linePaint.setColor(TaskUtils.attachmentIconColor);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeJoin(Paint.Join.ROUND);
    cursor = new Point();
    lastPoint = null;
    hoverPoint = null;
    activePath = new Path();
    committedPath = new Path();
  }

  /**
   * Clears the grid and places new random points.
   */
  public final void reset() {
    // Needs onLayout to have allocated dots and blocked first, so it must not run before the first
    // layout pass.
    for (int i = 0; i < dots.length; i++)
      for (int j = 0; j < dots[0].length; j++)
        dots[i][j] = 0;
    for (int i = 0; i < blocked.length; i++)
      for (int j = 0; j < blocked[0].length; j++)
        blocked[i][j] = 0;
    cursor.x = cursor.y = -1;
    lastPoint = null;
    hoverPoint = null;
    selected.clear();
    segments.clear();
    activePath.reset();
    committedPath.reset();
    int counter = 0;
    int maxTries = 10000;
    // Picks random free cells. The try cap ends the loop if free cells run out, so fewer than
    // maxPoints dots may be placed.
    while (counter < maxPoints && maxTries-- > 0) {
      int x = (int) (Math.random() * cols);
      int y = (int) (Math.random() * rows);
      if (blocked[y][x] == 0) {
        dots[y][x] = 1; // add point to the grid
        blocked[y][x] = 1; // block this point
        selected.add(new Point(x, y)); // select this point
        // block all cols in the row of point
        int sum = 0;
        for (int i = 0; i < cols; i++)
          if (dots[y][i] == 1) sum++;
        if (sum >= 2)
          for (int i = 0; i < cols; i++)
            blocked[y][i] = 1;
        // block all rows in the col of point
        sum = 0;
        for (int i = 0; i < rows; i++)
          if (dots[i][x] == 1) sum++;
        if (sum >= 2)
          for (int i = 0; i < rows; i++)
            blocked[i][x] = 1;
        // block all diagonal-right
        sum = 0;
        // The first walk starts one step up-left. The second starts on the new dot itself, so the
        // count includes it.
        int px, py;
        py = y - 1;
        px = x - 1;
        while (py >= 0 && px >= 0) {
          if (dots[py--][px--] == 1) sum++;
        }
        py = y;
        px = x;
        while (py < rows && px < cols) {
          if (dots[py++][px++] == 1) sum++;
        }
        // Two dots on this diagonal close it, which limits each diagonal to two dots like rows and
        // columns.
        if (sum >= 2) {
          py = y - 1;
          px = x - 1;
          while (py >= 0 && px >= 0)
            blocked[py--][px--] = 1;
          py = y;
          px = x;
          while (py < rows && px < cols)
            blocked[py++][px++] = 1;
        }
        // block all diagonal-left
        sum = 0;
        py = y - 1;
        px = x + 1;
        while (py >= 0 && px < cols) {
          if (dots[py--][px++] == 1) sum++;
        }
        py = y;
        px = x;
        while (py < rows && px >= 0) {
          if (dots[py++][px--] == 1) sum++;
        }
        if (sum >= 2) {
          py = y - 1;
          px = x + 1;
          while (py >= 0 && px < cols)
            blocked[py--][px++] = 1;
          py = y;
          px = x;
          while (py < rows && px >= 0)
            blocked[py++][px--] = 1;
        }
        // block dots nearby
        px = x - 1;
        while (px < 0) px++;
        x++;
        while (x >= cols) x--;
        py = y - 1;
        while (py < 0) py++;
        y++;
        while (y >= rows) y--;
        for (int i = py; i <= y; i++)
          for (int j = px; j <= x; j++)
            blocked[i][j] = 1;
        // Counts only successful placements; a blocked pick uses up a try but not a point.
        counter++;
      }
    }
  }

  /**
   * Draws a dot at the given grid cell.
   */
  public final void drawDot(final int x, final int y, final Canvas g) {
    // Centre of the cell. With 25 px cells and a 10 px margin, column 2 is at 10 + 50 + 12.5 =
    // 72.5.
    g.drawCircle(margin + cellWidth * x + cellWidth / 2,
                 margin + cellHeight * y + cellHeight / 2, dotRadius,
                 dotPaint);
  }

  /**
   * Helper method that return grid cell at specific touch coordinates.
   */
  public final int[] cellBuffer = new int[2];
  /**
   * Returns the same shared array on every call, so a caller must read it before calling again. It
   * yields (-1, -1) when the last touch was flagged outside.
   */
  public final int[] cellAt(final float x, final float y) {
    if (outside) {
      cellBuffer[0] = -1;
      cellBuffer[1] = -1;
    } else {
      cellBuffer[0] = (int) Math.floor((x - margin) / cellWidth);
      cellBuffer[1] = (int) Math.floor((y - margin) / cellHeight);
    }
    return cellBuffer;
  }

  /**
   * Checks whether any two segments cross each other.
   */
  public final boolean hasCrossing() {
    // Each product is negative only when one segment's endpoints lie strictly on opposite sides of
    // the other's line. Segments that share an endpoint, touch, or lie on one line give zero and
    // do not count. The cast makes the product float.
    if (!segments.isEmpty()) {
      for (final Segment seg1 : segments) {
        for (int i = 0; i < segments.size(); i++) {
          final Segment seg2 = segments.get(i);
          final boolean f1 =
              (float) ((seg1.s.y - seg2.s.y) * (seg2.e.x - seg2.s.x)
                  - (seg1.s.x - seg2.s.x) * (seg2.e.y - seg2.s.y))
                  * ((seg1.e.y - seg2.s.y) * (seg2.e.x - seg2.s.x)
                  - (seg1.e.x - seg2.s.x) * (seg2.e.y - seg2.s.y)) < 0.0F;
          final boolean f2 =
              (float) ((seg2.s.y - seg1.s.y) * (seg1.e.x - seg1.s.x)
                  - (seg2.s.x - seg1.s.x) * (seg1.e.y - seg1.s.y))
                  * ((seg2.e.y - seg1.s.y) * (seg1.e.x - seg1.s.x)
                  - (seg2.e.x - seg1.s.x) * (seg1.e.y - seg1.s.y)) < 0.0F;
          if (f1 && f2) return true;
        }
      }
    }
    return false;
  }

  /**
   * Draw the grid onto Canvas.
   */
  @Override
  public final void onDraw(final Canvas g) {
    super.onDraw(g);
    // Lines go first so the dots paint over their ends.
    g.drawPath(activePath, linePaint);
    g.drawPath(committedPath, linePaint);
    dotPaint.setColor(TaskUtils.attachmentIconColor);
    for (int i = 0; i < dots.length; i++) {
      for (int j = 0; j < dots[0].length; j++) {
        if (dots[i][j] == 1)
          drawDot(j, i, g);
      }
    }
    // Not yet connected dots are repainted in a second colour, and the start dot in a third.
    dotPaint.setColor(TaskUtils.dividerColor);
    for (final Point p : selected) {
      drawDot(p.x, p.y, g);
    }
    if (cursor.x != -1) {
      dotPaint.setColor(TaskUtils.primaryColor);
      drawDot(cursor.x, cursor.y, g);
    }
  }

  /**
   * Recalculates the grid size and places new points.
   */
  @Override
  public final void onLayout(final boolean changed, final int left, final int top,
                             final int right,
                             final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Fits as many whole cells as the size allows. A 400 px height with a 10 px margin and 25 px
    // cells gives 15 rows.
    rows = (int) Math.floor((bottom - top - 2 * margin) / cellHeight);
    cols = (int) Math.floor((right - left - 2 * margin) / cellWidth);
    // callback.mode indexes levelSizes, so it must be 0..3. The count is also capped at twice the
    // shorter grid side.
    maxPoints = Math.min(levelSizes[callback.mode], Math.min(rows, cols) * 2);
    // Every layout pass rebuilds the grid and places a new puzzle, discarding any drawing in
    // progress.
    dots = new int[rows][cols];
    blocked = new int[rows][cols];
    reset();
  }

  @Override
  public final boolean onTouch(final View v, final MotionEvent e) {
    // Determine to stop drawing if cursor has gone outside the grid.
    float ex = e.getX();
    float ey = e.getY();
    // Set before cellAt is called, which reads it. The strict bounds treat the grid's outer edge
    // as outside.
    outside = (ex <= margin || ex >= margin + cols * cellWidth
        || ey <= margin || ey >= margin + rows * cellHeight);
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        int[] hc = cellAt(ex, ey);
        // Returning false when the press misses a dot means the rest of this gesture is not
        // delivered.
        if (hc[0] != -1 && dots[hc[1]][hc[0]] == 1) {
          cursor.x = hc[0];
          cursor.y = hc[1];
          lastPoint = cursor;
          activePath.moveTo(ex, ey);
          return true;
        }
        return false;
      case MotionEvent.ACTION_MOVE:
        hc = cellAt(ex, ey);
        if (hc[0] != -1 && dots[hc[1]][hc[0]] == 1) {
          // The start dot is skipped until it is the only one left, so the pattern must end by
          // returning to it.
          if (cursor.x != hc[0] || cursor.y != hc[1] || selected.size() == 1) {
            for (int i = 0; i < selected.size(); i++) {
              // Only a dot still waiting to be connected becomes hoverPoint. Crossing an already
              // connected dot adds no segment.
              if (selected.get(i).x == hc[0] && selected.get(i).y == hc[1]) {
                hoverPoint = selected.get(i);
                selected.remove(i);
              }
            }
            if (lastPoint != null && hoverPoint != null) {
              final float cx = lastPoint.x * cellWidth + cellWidth / 2 +
                  margin;
              final float cy = lastPoint.y * cellHeight + cellHeight / 2 +
                  margin;
              final float nx = hoverPoint.x * cellWidth + cellWidth / 2 +
                  margin;
              final float ny = hoverPoint.y * cellHeight + cellHeight / 2 +
                  margin;
              // Add the segment to the list
              segments.add(new Segment(lastPoint, hoverPoint));
              activePath.reset();
              activePath.moveTo(nx, ny);
              committedPath.moveTo(cx, cy);
              committedPath.lineTo(nx, ny);
              lastPoint = hoverPoint;
              hoverPoint = null;
              invalidate();
            }
          }
        }
        // Draws a rubber-band line from the centre of the last dot to the finger. It relies on
        // lastPoint set by a successful press.
        if (selected.size() != 0 && lastPoint != null) {
          activePath.reset();
          final float cx = lastPoint.x * cellWidth + margin;
          final float cy = lastPoint.y * cellHeight + margin;
          activePath.moveTo(cellWidth / 2 + cx, cellHeight / 2 + cy);
          activePath.lineTo(ex, ey);
        }
        break;
      case MotionEvent.ACTION_UP:
        // Once every dot is connected, the pattern succeeds only if no two segments cross.
        if (selected.size() == 0) {
          callback.host.onSwitchChanged(!hasCrossing());
        } else {
          // Do not allow crossings.
          if (hasCrossing()) {
            callback.host.onSwitchChanged(false);
          } else {
            // A release with dots still unconnected and no crossing clears the attempt. It keeps
            // the same dots for another try.
            activePath.reset();
            committedPath.reset();
            cursor.x = cursor.y = -1;
            lastPoint = null;
            hoverPoint = null;
            selected.clear();
            segments.clear();
            for (int i = 0; i < rows; i++) {
              for (int j = 0; j < cols; j++) {
                if (dots[i][j] == 1) {
                  // Restore to original points.
                  selected.add(new Point(j, i));
                }
              }
            }
            invalidate();
          }
        }
        break;
      default:
        // Other actions are not consumed.
        return false;
    }
    invalidate();
    return true;
  }

}
