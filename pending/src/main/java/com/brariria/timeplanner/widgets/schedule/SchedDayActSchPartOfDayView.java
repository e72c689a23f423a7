/*
 * Draws a day schedule split into five parts of day, each headed by a divider line and a part icon
 * with that part's tasks stacked beneath as filled rectangles. The items list must be grouped in
 * part order, with partCounts giving how many items each part holds, because measuring, placement
 * and drawing all walk the two together to reach the same vertical offsets. setScaleFactor derives
 * item height, gap, icon scale and text size from the zoom value, which zoomBy clamps and stores.
 * onLayout sets the horizontal positions for the locale's direction before onDraw reads them, and
 * onDraw draws nothing until an adapter is set.
 */
package com.brariria.timeplanner.widgets.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;


import com.brariria.timeplanner.R;

import app.core.AppContext;
import util.ResourceHelper;
import code.app.planner.core.util.Ellipsizer;
import app.settings.DateCache;
import app.schedule.ActSchEntry;
import code.app.planner.ui.adapter.SchedDayAdapter;
import modules.kit.base.utils.ColorUtils;
import app.util3.FontLoader;
import app.assetpack.TaskUtils;
import app.icons.IconLoader;

import java.util.ArrayList;

import static app.settings.DateCache.iconMargin;
import static app.settings.DateCache.iconSize;
import static code.app.planner.core.prefs.Prefs.scalePref;
import static modules.kit.base.utils.ColorUtils.isTablet;
import static code.lib.locale.direction.LocaleUtils.isRtl;

/**
 * Represents a schedule view with timed tasks classified by part of day.
 */
public class SchedDayActSchPartOfDayView
    extends View {

  /**
   * Items adapter
   */
  public SchedDayAdapter adapter;
  /**
   * Half of the border stroke size
   */
  public final int strokeHalf;
  // Paints //
  /**
   * Icon painter
   */
  public final Paint iconPaint;
  /**
   * Default color filter for icon image
   */
  public final PorterDuffColorFilter defaultColorFilter;
  /**
   * Color filter for active icon image
   */
  public PorterDuffColorFilter activeColorFilter;
  /**
   * Time painter
   */
  public final Paint timePaint;
  /**
   * Content painter
   */
  public final TextPaint titlePaint;
  /**
   * Content bold painter
   */
  public final TextPaint boldTitlePaint;
  /**
   * Line painter
   */
  public final Paint linePaint;
  /**
   * Border painter
   */
  public final Paint borderPaint;
  /**
   * Fill painter
   */
  public final Paint fillPaint;
  // Data //
  /**
   * The vertical padding between screen border and content
   */
  public final int verticalPadding;
  /**
   * Item's size
   */
  public final int itemSize;
  /**
   * Gap between items
   */
  public int itemGap;
  /**
   * Content padding
   */
  public final int contentPadding;
  /**
   * Offset from rectangle's horizontal edge
   */
  public final int rectPadding;
  /**
   * Text horizontal indent
   */
  public final int titleLeftOffset;
  /**
   * Offset of the title from the view's edge
   */
  public final int titleEdgeOffset;
  /**
   * Horizontal bounds of the item rectangles
   */
  public int contentLeft, contentRight;
  /**
   * Current height for items
   */
  public int itemHeight;
  /**
   * Horizontal padding between button and content
   */
  public final int buttonPadding;
  /**
   * True if the item is too low to stack the buttons vertically
   */
  public boolean hasButtonSpace;
  // Drawing stuff //
  /**
   * Current scale factor
   */
  public float scaleFactor;
  /**
   * Icon scale
   */
  public float iconScale;
  /**
   * Basic width of this view
   */
  public int viewWidth;
  /**
   * Current text size
   */
  public float textSize;
  /**
   * Text center Y
   */
  public float textCenterY;
  /**
   * Half height of the time text
   */
  public final float textHalfHeight;
  /**
   * Icon's x position
   */
  public float iconX;
  /**
   * Start point for drawing horizontal line
   */
  public float startX;
  /**
   * End point for drawing horizontal line
   */
  public float endY;
  /**
   * Item icon x position
   */
  public float subX;
  /**
   * Counter for each part of day
   */
  public final int[] partCounts = new int[5];
  /**
   * Tmp rect for text measurement.
   */
  public static final Rect tmpTextBounds = new Rect();
  /**
   * Static, so shared by every instance; each constructor resets both to -1.
   */
  public static float sCachedWidth;
  public static float sCachedHeight;
  /**
   * Items data
   */
  public ArrayList<SchedPartItem> items = new ArrayList<SchedPartItem>(0);

  public SchedDayActSchPartOfDayView(Context context) {
    this(context, null);
  }

  /**
   * Final sizes and paints are fixed here for the view's life; the zoom-dependent fields are
   * filled at the end from the stored scale.
   */
  public SchedDayActSchPartOfDayView(Context context, final AttributeSet attrs) {
    super(context, attrs);
    final Resources res = context.getResources();
    sCachedWidth = -1f;
    sCachedHeight = -1f;
    // Paints
    strokeHalf = res.getDimensionPixelSize(R.dimen.schedule_day_rect_stroke_size) / 2;
    final Paint.Align align = isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;

    iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    iconPaint.setStyle(Paint.Style.FILL);
    // SRC_IN keeps the bitmap's alpha and paints it in the accent color; the inline assignment
    // also stores the filter for later reset.
    iconPaint.setColorFilter(defaultColorFilter = new PorterDuffColorFilter(TaskUtils.accentColor, PorterDuff.Mode.SRC_IN));

    timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    timePaint.setColor(res.getColor(R.color.primary_text_lt));
    timePaint.setStyle(Paint.Style.FILL);
    // The time label is aligned opposite to the titles because drawItem places it at the far edge
    // of the item.
    timePaint.setTextAlign(isRtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
    timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
    timePaint.setTextSize(
        res.getDimensionPixelSize(
            R.dimen.schedule_day_content_time_font_size));

    final int textColor = res.getColor(R.color.secondary_text_lt);
    titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    titlePaint.setColor(textColor);
    titlePaint.setStyle(Paint.Style.FILL);
    titlePaint.setTextAlign(align);

    boldTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    boldTitlePaint.setColor(textColor);
    boldTitlePaint.setStyle(Paint.Style.FILL);
    boldTitlePaint.setTextAlign(align);
    boldTitlePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeCap(Paint.Cap.BUTT);
    // Doubling the half restores the stroke rounded down to even, e.g. a 5 px dimension gives
    // strokeHalf 2 and a 4 px stroke.
    borderPaint.setStrokeWidth(strokeHalf << 1);

    linePaint = new Paint();
    linePaint.setColor(TaskUtils.dividerColor);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setAntiAlias(false);
    // Width 0 draws a hairline one pixel wide at any scale, and anti-aliasing is off so it stays
    // crisp.
    linePaint.setStrokeWidth(0f);
    // Data
    verticalPadding = res.getDimensionPixelSize(R.dimen.schedule_day_vert_padding);

    final int offset;
    itemSize = res.getDimensionPixelSize(R.dimen.schedule_part_item_size);
    rectPadding = res.getDimensionPixelSize(R.dimen.schedule_day_rect_padding);
    offset = res.getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);

    contentPadding = res.getDimensionPixelSize(R.dimen.schedule_day_content_padding);
    titleLeftOffset = 2 * offset;
    // E.g. offset 4 on a phone gives round(16) = 16, plus rectPadding and iconMargin.
    titleEdgeOffset = Math.round(offset * (isTablet(getResources()) ? 2.5f : 4f)) + rectPadding + iconMargin;
    buttonPadding = res.getDimensionPixelSize(R.dimen.schedule_day_act_sch_btn_padding);

    // Measure constants
    timePaint.getTextBounds("00000", 0, 5, tmpTextBounds);
    // Digit bounds give the time text's height; drawItem adds half of it to the item's middle to
    // centre the label.
    textHalfHeight = tmpTextBounds.height() / 2;

    // Scale
    setScaleFactor(scalePref.get());
  }

  public final void setAdapter(SchedDayAdapter adapter) {
    this.adapter = adapter;
  }

  // -------------- region Zooming ----------------------
  /**
   * Adjusts view's zoom by provided value.
   *
   * @return true if the new zoom factor was not clamped.
   */
  public final boolean zoomBy(final float delta) {
    final float newFactor = scaleFactor + delta;
    // Zoom is clamped to 0.25..3; e.g. 2.9 + 0.2 gives 3.1, stored as 3, and the method returns
    // false.
    setNewScaleFactor(Math.min(Math.max(newFactor, 0.25f), 3f));
    return scaleFactor == newFactor;
  }

  private void setNewScaleFactor(float value) {
    // Skips recomputing sizes and writing the preference when the value is unchanged.
    if (this.scaleFactor != value) {
      setScaleFactor(value);
      scalePref.set(value);
    }
  }

  private void setScaleFactor(float value) {
    this.scaleFactor = value;

    // Change sizes
    final float dif = (value - 0.25f) / 0.25f;
    // Above the default scale the divisor becomes 18 / scaleFactor, so growth is multiplied by the
    // scale; e.g. itemSize 36 at scale 2 above default: dif 7, 36 * 7 / 9 + 36 = 64.
    itemHeight = (int) (itemSize * dif / (value > (Float) scalePref.defaultValue ? 18f / scaleFactor : 18f)
        + itemSize);

    // Grows from 0.5 at the minimum zoom to 0.5 + 0.5 * 11 / 14, about 0.89, at zoom 3.
    iconScale = .5f + (0.5f * dif) / 14f;
    // True when the item is shorter than two icons plus twice the button padding; drawItem then
    // reserves room for two icons side by side.
    hasButtonSpace = itemHeight < ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_act_sch_btn_padding) * 2
        + iconSize * 2;
    // Each half-gap dimension is rounded down to even so the itemGap / 2 used in layout and
    // drawing is exact.
    if (scaleFactor > 1.5f) {
      itemGap = (ResourceHelper.getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_max) / 2) * 2;
    } else if (scaleFactor > 0.5f) {
      itemGap = (ResourceHelper.getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_mid) / 2) * 2;
    } else {
      itemGap = (ResourceHelper.getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_min) / 2) * 2;
    }
    // Above the default scale the zoom adds 1.5 times its value to the base font size.
    textSize =
        ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_task_font_size)
        + (scaleFactor > (Float) scalePref.defaultValue ? scaleFactor * 1.5f : scaleFactor);

    titlePaint.setTextSize(textSize);
    boldTitlePaint.setTextSize(textSize * 0.95f);
    titlePaint.getTextBounds("00000", 0, 5, tmpTextBounds);
    // Digit bounds sit above the baseline, so this centre is negative and drawItem subtracts it to
    // lower the baseline until the text is centred.
    textCenterY = tmpTextBounds.exactCenterY();
  }

  /**
   * Gives each item a y: a part change adds 1 px for its line and one itemHeight for each empty
   * part skipped; e.g. from part 0 to part 2 adds one itemHeight plus 1.
   */
  public final void layoutItems() {
    int lastPartOfDay = -1, partOfDay, dif;
    int y = verticalPadding + (itemGap / 2);
    SchedPartItem pi;
    for (int i = 0, n = items.size(); i < n; i++) {
      pi = items.get(i);
      partOfDay = pi.task.partOfDay;
      if (lastPartOfDay != partOfDay) {
        dif = partOfDay - lastPartOfDay;
        if (dif > 1) {
          y += itemHeight * (dif - 1);
        }
        y += 1;
        lastPartOfDay = partOfDay;
      }
      pi.y = y;
      y += itemHeight + itemGap;
    }
  }

  /**
   * Gets the current part of day, or -1 if the adapter mode isn't 0
   */
  private int getNowPartOfDay() {
    // Caller must ensure adapter is non-null; onDraw checks this first.
    return adapter.mode == 0 ? AppContext.getDefaultPartOfDay() : -1;
  }

  /**
   * Treats top as the bottom of the content and subtracts each part's height from part 4 back to
   * partOfDay, leaving y at the start of that part.
   */
  public final void placeViewAt(final View view, final int top, final int partOfDay) {
    int y = top - verticalPadding;
    if (partCounts[4] > 0) {
      // Adds back the trailing gap that measureContentHeight removes when the last part has items.
      y += itemGap;
    }
    int count, i;
    for (i = 4; i >= 0; i--) {
      if (partCounts[i] > 0) {
        count = partCounts[i];
        y -= (itemHeight + itemGap) * count + 1; // 1 - for line
      } else {
        y -= itemHeight;
      }
      if (i == partOfDay) {
        // Clamped so the view never rises above the top padding; partOfDay outside 0..4 leaves the
        // view untouched.
        view.setTranslationY(Math.max(y, verticalPadding));
        view.setTag(partOfDay);
        break;
      }
    }
  }

  // -------------- region Helper methods ----------------------

  /**
   * Measures height of content.
   */
  public final int measureContentHeight(final int itemSize) {
    // E.g. counts {2,0,0,1,0}, itemSize 40, gap 8, padding 10: 20 + 97 + 40 + 40 + 49 + 40 = 286.
    int contentH = verticalPadding * 2;
    for (int i = 0; i < 5; i++) {
      if (partCounts[i] > 0) {
        contentH += (itemSize + itemGap) * partCounts[i] + 1; // 1 - for the line
      } else {
        contentH += itemSize;
      }
    }
    // Removes the gap after the last item when the final part is not empty.
    if (partCounts[4] > 0) {
      contentH -= itemGap;
    }
    return contentH;
  }

  /**
   * Measures text width plus content padding.
   */
  public final int measureTextWidth(final String text) {
    if (Ellipsizer.isEmpty(text)) {
      // An empty label still reserves the content padding.
      return contentPadding;
    } else {
      // Measured with timePaint because the label is drawn with it in drawItem.
      timePaint.getTextBounds(text, 0, text.length(), tmpTextBounds);
      return tmpTextBounds.width() + contentPadding;
    }
  }

  public final void setNowHighlight(boolean flag) {
    if (flag) {
      // Created on first use and kept, so later highlights reuse the same filter.
      if (activeColorFilter == null) {
        activeColorFilter = new PorterDuffColorFilter(
            ResourceHelper.getAccentColor(),
            PorterDuff.Mode.SRC_IN);
      }
      iconPaint.setColorFilter(activeColorFilter);
      linePaint.setColor(ResourceHelper.getAccentColor());
    } else {
      iconPaint.setColorFilter(defaultColorFilter);
      linePaint.setColor(TaskUtils.dividerColor);
    }
  }

  // -------------- region Drawing ----------------------

  public final boolean isPastEdge(final float pastX) {
    // True when x lies beyond the divider line's start toward the icon column, mirrored for
    // right-to-left.
    return isRtl ? pastX > startX : pastX < startX;
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (adapter == null) {
      return;
    }
    // Vars
    final Context context = getContext();
    // With a non-zero mode this is -1, which no part index matches, so no part is highlighted.
    final int nowPartOfDay = getNowPartOfDay();
    SchedPartItem item;
    float contentTop = verticalPadding;
    float y;
    int iconRes;
    int time;
    // i walks the five parts while j keeps its place in items across them.
    for (int i = 0, j = 0; i < 5; i++) {
      // Highlight applies only to this part's line and icon and is switched off after them, so
      // later parts use the default colours.
      if (nowPartOfDay == i) {
        setNowHighlight(true);
      }
      //Line
      canvas.drawLine(startX, contentTop, endY, contentTop, linePaint);
      iconRes = ActSchEntry.getPartIcon(i);
      canvas.drawBitmap(
          IconLoader.getBitmap(context.getResources(), iconRes, 0),
          iconX, contentTop - iconSize / 2, iconPaint);
      if (nowPartOfDay == i) {
        setNowHighlight(false);
      }
      // Items
      if (partCounts[i] > 0) {
        // The first item sits half a gap plus the 1 px line below the divider.
        y = contentTop + (itemGap / 2 + 1);
        time = j + partCounts[i];
        for (; j < time; j++) {
          item = items.get(j);
          // Selected items are not drawn here but still take up their slot.
          if (!item.selected) {
            drawItem(canvas, item, y);
          }
          y += itemHeight + itemGap;
        }
        // The next divider sits half a gap below the last item, matching measureContentHeight.
        contentTop = y - (itemGap / 2);
      } else {
        // An empty part still takes one item height so its line and icon have room.
        contentTop += itemHeight;
      }
    }
  }

  /**
   * Draws fill, the border when selected, the time label, the task icon, and the title when not
   * selected, all from contentTop.
   */
  public final void drawItem(final Canvas canvas, final SchedPartItem item, final float contentTop) {
    final ActSchEntry ar = item.task;
    // Fill
    fillPaint.setColor(item.color);
    canvas.drawRect(contentLeft, contentTop, contentRight, contentTop + itemHeight, fillPaint);

    // Border
    if (item.selected) {
      borderPaint.setColor(item.task.task.category.color);
      // Inset by half the stroke so the whole border falls inside the filled rectangle.
      canvas.drawRect(contentLeft + strokeHalf, contentTop + strokeHalf,
          contentRight - strokeHalf, contentTop + itemHeight - strokeHalf, borderPaint);
    }

    // Text content
    float textX;
    final float textY = contentTop + itemHeight / 2;

    // Time
    if (item.label.length() > 0) {
      int horizunataltext;
      // A selected item moves the time label inward to clear its buttons: two icons and three
      // paddings with room, else one icon and two paddings.
      if (item.selected) {
        horizunataltext = hasButtonSpace ? iconSize * 2 + buttonPadding * 3 :
                             iconSize + buttonPadding * 2;
      } else {
        horizunataltext = titleLeftOffset;
      }
      // Measured from the left edge in right-to-left, else from the right, to match timePaint's
      // alignment.
      textX = isRtl ? horizunataltext : viewWidth - horizunataltext;
      canvas.drawText(item.label, textX, textY + textHalfHeight, timePaint);
    }

    // Icon
    canvas.save();
    final Context context = getContext();
    final Drawable icon = androidx.activity.m_2.i0(item.task.task, context);
    // Moves the icon's origin to its column and near the item's middle before scaling it.
    canvas.translate(subX, textY - iconMargin * iconScale / 2f);
    canvas.scale(iconScale, iconScale);
    icon.draw(canvas);
    canvas.restore();

    // text
    if (!item.selected) {
      // The title width leaves out the edge offset, the time label and its padding, and the
      // indent, so ellipsizing stops it before the time label.
      final int finalW = viewWidth - titleEdgeOffset - measureTextWidth(item.label);
      final int maxWidth = finalW - titleLeftOffset;
      textX =
          isRtl ? viewWidth - titleEdgeOffset : titleEdgeOffset;
      // Text choice in order: time text with its strike-through, then the entry's label, then the
      // task label in bold.
      if (item.timeText != null) {
        titlePaint.setStrikeThruText(item.strikeThru);
        canvas.drawText(
            TextUtils.ellipsize(item.timeText, titlePaint, maxWidth, TextUtils.TruncateAt.END)
                .toString(), textX, textY - textCenterY, titlePaint);
      } else {
        if (ar.hasLabel()) {
          // titlePaint is shared between items, so a strike-through set for an earlier item is
          // cleared here.
          titlePaint.setStrikeThruText(false);
          canvas.drawText(
              TextUtils.ellipsize(ar.label, titlePaint, maxWidth, TextUtils.TruncateAt.END)
                  .toString(), textX, textY - textCenterY, titlePaint);
        } else {
          canvas.drawText(
              TextUtils.ellipsize(ar.task.label, boldTitlePaint, maxWidth, TextUtils.TruncateAt.END)
                  .toString(), textX, textY - textCenterY, boldTitlePaint);
        }
      }
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Sizes
    viewWidth = right - left;
    // Left side
    final int plannerEdge = rectPadding - ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_time_gap);
    final int horizOffset = ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
    // Centres the icon inside the rectPadding column at the starting edge.
    iconX = (rectPadding - iconSize) * 0.5f;
    // Align depends on locale
    if (isRtl) {
      // Right-to-left moves the icon column to the right side and puts the rectangles on the left.
      iconX += viewWidth - rectPadding;
      startX = viewWidth - plannerEdge;
      endY = 0;
      contentLeft = 0;
      contentRight = viewWidth - rectPadding;
      subX = contentRight - horizOffset - iconMargin;
    } else {
      startX = plannerEdge;
      endY = viewWidth;
      contentLeft = rectPadding;
      contentRight = viewWidth;
      subX = rectPadding + horizOffset;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is ignored; the height is always exactly the content height at the
    // current itemHeight.
    heightMeasureSpec =
        MeasureSpec.makeMeasureSpec(measureContentHeight(itemHeight), MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Adapter item
   */
  public class SchedPartItem {

    public ActSchEntry task;
    public String label;
    public String timeText;
    public int color;
    public int y;
    public boolean selected;
    public boolean strikeThru;

    public SchedPartItem(final ActSchEntry task) {
      bindTask(task);
    }

    public final void bindTask(final ActSchEntry task) {
      this.task = task;
      // Fill is the category colour made opaque and darkened by the 0.95 factor.
      color = ColorUtils.darken(ColorUtils.withoutAlpha(task.task.category.color), 0.95f);
      // DateCache.textBuilder is a shared builder, so it is cleared before reuse.
      DateCache.textBuilder.setLength(0);
      task.appendTo(DateCache.textBuilder, false, true);
      label = DateCache.textBuilder.toString();
      // Rebinding clears selection, so a reused item starts unselected.
      selected = false;
      updateTimeText();
    }

    public final void updateTimeText() {
      final long[] ids = task.getTimeIds();
      // Null or empty ids leave timeText null, and drawItem then falls back to the labels.
      if (ids != null && ids.length != 0) {
        timeText = task.getTimeText(ids);
        strikeThru = task.isStrikeThru(ids);
      } else {
        timeText = null;
        strikeThru = false;
      }
    }
  }
}
