/*
 * Draws one year as a 4-by-3 grid of month cells under a centered title, and turns a tap on a cell
 * into a DateTimeValue for its listener. onMeasure derives headerOffset from viewHeight. onLayout
 * then sizes the rows, text and padding, and picks columnMode from how wide the labels are. onDraw
 * relies on all of these, so viewHeight must be set before measuring and drawing depends on a
 * prior layout. The owner fills monthIndex and the selected and today fields, which onDraw
 * compares with each cell; BoardEditor.Defaults decides which cells are drawn disabled and ignore
 * taps.
 */
package datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.m_2;

import app.board.BoardController;
import app.board.BoardEditor;
import app.collections.ArrayUtils;
import app.res.CompatDimen;
import app.config.FontIds;
import app.model.DateTimeValue;
import app.util3.LocaleUtils;
import app.util3.FontLoader;
import app.text.BidiUtils;
import app.icons.IconLoader;

@SuppressLint("ViewConstructor")
public final class MonthView extends View {
   public final boolean isRtl;
   public final BoardController controller;
   public final Rect textBounds;
   public final Typeface normalTypeface;
   public final Typeface boldTypeface;
   public final float textSizeMultiplier;
   public final RectF cellRect;
   public final Paint textPaint;
   public final Paint headerPaint;
   public final Paint highlightPaint;
   public OnMonthClickListener onMonthClickListener;
   public int rowHeight;
   public int viewHeight;
   /**
    * Label style chosen in onLayout: 0 draws the number alone and centered, 1 appends the
    * controller's labels, 2 appends its tags. It starts at 2 until the first layout replaces it.
    */
   public int columnMode;
   /**
    * Top band reserved for the title, set to 15% of viewHeight in onMeasure; both drawn rows and
    * touch rows are measured from below it.
    */
   public float headerOffset;
   public float cellPadding;
   public float textBaseline;
   /**
    * Compared with selectedYear and todayYear, and passed as the first argument to DateTimeValue
    * and to the BoardEditor checks; the adapter sets it to getTurn() plus the row position.
    */
   public int monthIndex;
   public int selectedYear;
   public int selectedMonth;
   public int todayYear;
   public int todayMonth;

   /**
    * Returns the widest "number space label" string for entries 1 to 12, plus cellPadding on both
    * sides. Index 0 is skipped, so labels needs at least 13 entries. The result depends on
    * textPaint's current size and typeface, so onLayout sets those first.
    */
   public final float measureLabelWidth(String[] labels)
   {
      float maxWidth = 0.0F;
      for (int month = 1; month < 13; month++) {
         String label = labels[month];
         String text = BidiUtils.formatNumber(month, this.controller.getLocale()) + ' ' + label;
         float width = this.textPaint.measureText(text, 0, text.length());
         if (width > maxWidth) {
            maxWidth = width;
         }
      }

      return this.cellPadding * 2 + maxWidth;
   }

   public final OnMonthClickListener getOnMonthClickListener()
   {
      return this.onMonthClickListener;
   }

   public final void setOnMonthClickListener(OnMonthClickListener onMonthClickListener)
   {
      this.onMonthClickListener = onMonthClickListener;
   }

   public final int getViewHeight()
   {
      return this.viewHeight;
   }

   public final void setViewHeight(int viewHeight)
   {
      this.viewHeight = viewHeight;
   }

   public final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      super.onLayout(changed, left, top, right, bottom);
      int width = right - left;
      int height = bottom - top;
      // The four month rows share the height below the header; for example, height 400 with
      // headerOffset 60 gives rowHeight 85.
      this.rowHeight = (int)((float)(height - this.headerOffset) / (float)4);
      // Text scales with the smaller side of the view but is capped by a dimension resource; the
      // title paint is then set 10% larger.
      float textSize = Math.min(width, height) * this.textSizeMultiplier;
      int maxTextSizeId = CompatDimen.dtp_normal_font_size_limit;
      int maxTextSize = this.getContext().getResources().getDimensionPixelSize(maxTextSizeId);
      textSize = Math.min(textSize, (float)maxTextSize);
      this.textPaint.setTextSize(textSize);
      this.headerPaint.setTextSize(textSize * 1.1F);
      // Padding around highlights equals the height of a digit at the chosen size, so it grows and
      // shrinks with the text.
      this.textPaint.getTextBounds("0", 0, 1, this.textBounds);
      this.cellPadding = (float)this.textBounds.height();
      this.headerPaint.getTextBounds("0", 0, 1, this.textBounds);
      float midRowY = (float)this.textBounds.height();
      this.textBaseline = IconLoader.interpolate(this.headerOffset, midRowY, 0.5F, midRowY);
      int cellBaseX = width / 3;
      Paint paint = this.textPaint;
      // Widths are measured in bold, the heaviest style onDraw uses for a cell.
      paint.setTypeface(this.boldTypeface);
      paint.setFakeBoldText(true);
      // Each width is compared with 90% of a column. With a 300 px column, tags 250 px wide give a
      // ratio of 0.83 and mode 2. If tags need 280 px but labels need 240 px, the result is mode
      // 1; otherwise it is mode 0.
      float tagsRatio = this.measureLabelWidth(this.controller.getTags()) / (float)cellBaseX;
      // Use the longest label style that still fits into a column.
      this.columnMode = tagsRatio < 0.9D ? 2 : (this.measureLabelWidth(this.controller.getLabels()) / (float)cellBaseX < 0.9D ? 1 : 0);
   }

   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      float viewHeight = (float)this.viewHeight;
      // Height comes only from viewHeight minus the header band, and the height spec is not
      // consulted: viewHeight 1000 gives headerOffset 150 and a measured height of 850.
      this.headerOffset = 0.15F * viewHeight;
      this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)(viewHeight - this.headerOffset));
   }

   @SuppressLint({"ClickableViewAccessibility"})
   public final boolean onTouchEvent(MotionEvent event)
   {
      // Only ACTION_UP selects a cell. Because true is returned for every event, the view keeps
      // receiving the gesture until that release.
      if (event.getAction() == 1) {
         float x = event.getX();
         float y = event.getY();
         float cellWidth = this.getWidth();
         float columnWidth = (float)(this.getWidth() / 3);
         // Mirrors x in right-to-left layouts so that column 0 is the rightmost, matching onDraw.
         if (this.isRtl) {
            x = cellWidth - x;
         }

         cellWidth = (float)Math.floor(x / columnWidth);
         int col = (int)cellWidth;
         // Example: width 900 gives 300 px columns, so x 450 is column 1. A y of headerOffset plus
         // 100 with rowHeight 85 is row 1, giving day 1*3+1+1 = 5. Taps above the grid give a
         // negative row and select nothing.
         int row = (int)(float)Math.floor((y - this.headerOffset) / (float)this.rowHeight);
         boolean rowInRange = row >= 0 && row < 4;
         boolean inGrid;
         if (rowInRange && col >= 0 && col < 3) {
            inGrid = true;
         } else {
            inGrid = false;
         }

         Integer day = null;
         if (inGrid) {
            day = row * 3 + col + 1;
         }

         if (day != null) {
            // Cells that BoardEditor.Defaults accepts are the ones onDraw shows as disabled, so
            // only the others reach the listener.
            if (!BoardEditor.Defaults.fitsWithDefaults(this.controller, 1, this.monthIndex, day, 8)) {
               OnMonthClickListener listener = this.onMonthClickListener;
               if (listener != null) {
                  listener.onDaySelected(new DateTimeValue(this.monthIndex, day, 1));
               }
            }
         }
      }

      return true;
   }

   public final void onDraw(Canvas canvas)
   {
      float textX = (float)this.getWidth() / 2.0F;
      float headerY = this.textBaseline;
      canvas.drawText(BidiUtils.formatTitle(this.monthIndex, this.controller.getLocale()), textX, headerY, this.headerPaint);
      int cellWidth = this.getWidth() / 3;
      int mode;
      // Sets the start x of the first column: centered in mode 0, or 26% or 20% into the column
      // for modes 1 and 2. In right-to-left layouts it is measured from the right edge.
      if (this.isRtl) {
         mode = this.columnMode;
         if (mode != 0) {
            if (mode != 1) {
               textX = (float)this.getWidth() - 0.2F * (float)cellWidth;
            } else {
               textX = (float)this.getWidth() - 0.26F * (float)cellWidth;
            }
         } else {
            textX = (float)this.getWidth() - 0.5F * (float)cellWidth;
         }
      } else {
         mode = this.columnMode;
         if (mode != 0) {
            if (mode != 1) {
               textX = 0.2F * (float)cellWidth;
            } else {
               textX = 0.26F * (float)cellWidth;
            }
         } else {
            textX = 0.5F * (float)cellWidth;
         }
      }

      Paint.Align align;
      // Number-only cells are centered; labeled cells extend from the start x in the reading
      // direction.
      if (this.columnMode == 0) {
         align = Paint.Align.CENTER;
      } else {
         if (this.isRtl) {
            align = Paint.Align.RIGHT;
         } else {
            align = Paint.Align.LEFT;
         }
      }

      this.textPaint.setTextAlign(align);
      // The step is negative in right-to-left layouts, so successive months move leftward.
      int columnStep = cellWidth;
      if (this.isRtl) {
         columnStep = -cellWidth;
      }

      // rowY is each row's text baseline, starting half a row below the header.
      float textColHeight = (float)this.rowHeight / 2.0F;
      float midRowY = this.headerOffset + textColHeight;
      int row = 0;

      for(float rowY = midRowY; row < 4; rowY += (float)this.rowHeight) {
         float textColX = textX;

         for(int col = 0; col < 3; textColX += (float)columnStep) {
            int month = 3 * row + col + 1;
            int cellMode = this.columnMode;
            boolean disabled;
            boolean isToday;
            if (BoardEditor.Defaults.fitsWithDefaults(this.controller, 1, this.monthIndex, month, 8)) {
               disabled = true;
            } else {
               disabled = false;
            }

            boolean highlight;
            // selectedMonth and todayMonth start at -1, which never equals 1 to 12, so no cell is
            // highlighted until the adapter binds real values.
            if (this.selectedYear == this.monthIndex && this.selectedMonth == month) {
               highlight = true;
            } else {
               highlight = false;
            }

            if (this.todayYear == this.monthIndex && this.todayMonth == month) {
               isToday = true;
            } else {
               isToday = false;
            }

            String dateString = BidiUtils.formatNumber(month, this.controller.getLocale());
            String label;
            String text;
            // Mode 0 draws the number only; modes 1 and 2 append a label after it.
            if (cellMode != 0) {
               if (cellMode != 1) {
                  // A missing tag or label falls back to repeating the number, so a labeled cell
                  // never ends in a bare trailing space.
                  label = (String)ArrayUtils.getOrNull(month, this.controller.getTags());
                  if (label == null) {
                     label = dateString;
                  }

                  text = dateString + ' ' + label;
               } else {
                  label = (String)ArrayUtils.getOrNull(month, this.controller.getLabels());
                  if (label == null) {
                     label = dateString;
                  }

                  text = dateString + ' ' + label;
               }
            } else {
               label = "";
               text = dateString;
            }

            if (highlight) {
               float padding = this.cellPadding;
               // The weight is set before measuring so the highlight bounds match the text drawn
               // afterwards.
               this.textPaint.setTypeface(disabled ? this.normalTypeface : this.boldTypeface);
               this.textPaint.setFakeBoldText(!disabled);
               if (cellMode == 0) {
                  this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
                  float halfWidth = (float)this.textBounds.width() * 0.5F;
                  // The circle is centered on the number, half a glyph height above the baseline,
                  // with a radius of half the text width plus cellPadding.
                  canvas.drawCircle(textColX, rowY - (float)this.textBounds.height() * 0.5F, halfWidth + padding, this.highlightPaint);
               } else {
                  float labelWidth = this.textPaint.measureText(text, 0, text.length());
                  RectF rect = this.cellRect;
                  // The rounded rectangle covers the whole text plus padding. Left-to-right, it
                  // runs from textColX - padding to textColX + width + padding; right-to-left, the
                  // width is added on the left and zeroed on the right. The top sits two paddings
                  // above the baseline and the bottom one padding below.
                  float rectLeft = textColX - padding - (this.isRtl ? labelWidth : 0.0F);
                  float rectTop = rowY - this.cellPadding - padding;
                  float rectRight = textColX + padding;
                  if (this.isRtl) {
                     labelWidth = 0.0F;
                  }

                  rect.set(rectLeft, rectTop, rectRight + labelWidth, padding + rowY);
                  float radius = this.cellPadding;
                  canvas.drawRoundRect(this.cellRect, radius, radius, this.highlightPaint);
               }
            }

            boolean fadedLabel;
            Paint paint = this.textPaint;
            // Disabled takes precedence over selection, and selection over today. Other cells draw
            // the number in the text color and only the label faded.
            if (!disabled) {
               if (highlight) {
                  paint.setColor(this.controller.getSelectedColor());
                  paint.setTypeface(this.boldTypeface);
                  paint.setFakeBoldText(true);
                  fadedLabel = false;
               } else if (isToday) {
                  paint.setColor(this.controller.getTextColor());
                  paint.setTypeface(this.boldTypeface);
                  paint.setFakeBoldText(true);
                  fadedLabel = false;
               } else {
                  paint.setColor(this.controller.getFadedColor());
                  paint.setTypeface(this.normalTypeface);
                  paint.setFakeBoldText(false);
                  fadedLabel = true;
               }
            } else {
               paint.setColor(this.controller.getDisabledColor());
               paint.setTypeface(this.normalTypeface);
               paint.setFakeBoldText(false);
               fadedLabel = false;
            }

            if (fadedLabel) {
               this.textPaint.setColor(this.controller.getTextColor());
            }

            canvas.drawText(dateString, textColX, rowY, this.textPaint);
            if (label.length() > 0) {
               // Width of the number plus its trailing space, used to offset the label from the
               // start x in the reading direction.
               float numberWidth = this.textPaint.measureText(text, 0, dateString.length() + 1);
               if (fadedLabel) {
                  this.textPaint.setColor(this.controller.getFadedColor());
               }

               float labelX = this.isRtl ? textColX - numberWidth : numberWidth + textColX;
               canvas.drawText(label, labelX, rowY, this.textPaint);
            }

            ++col;
         }

         ++row;
      }

   }

   public MonthView(Context context, BoardController controller)
   {
      super(context);
      this.controller = controller;
      this.isRtl = LocaleUtils.isRtl(context.getResources());
      String typefaceFamily = context.getString(FontIds.dtp_sans_serif);
      Typeface normal = Typeface.DEFAULT;
      Typeface bold = Typeface.DEFAULT_BOLD;
      this.normalTypeface = normal;
      this.boldTypeface = bold;
      this.textSizeMultiplier = m_2.W(context, CompatDimen.dtp_day_month_text_size_multiplier_normal);
      this.textBounds = new Rect();
      this.cellRect = new RectF();
      this.columnMode = 2;
      // Flag 1 is ANTI_ALIAS_FLAG. The title paint uses a cached typeface for the font family read
      // from resources.
      Paint paint = new Paint(1);
      paint.setFakeBoldText(true);
      paint.setTypeface(FontLoader.createCachedTypeface(1, typefaceFamily));
      paint.setColor(controller.getTextColor());
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStyle(Paint.Style.FILL);
      this.headerPaint = paint;
      paint = new Paint(1);
      paint.setStyle(Paint.Style.FILL);
      paint.setFakeBoldText(true);
      this.textPaint = paint;
      paint = new Paint(1);
      paint.setColor(controller.getHighlightColor());
      paint.setStyle(Paint.Style.FILL);
      this.highlightPaint = paint;
      this.monthIndex = this.todayMonth = this.todayYear = this.selectedMonth = this.selectedYear = -1;
   }

   /**
    * Receives a DateTimeValue built from monthIndex, the tapped month number and 1.
    */
   public interface OnMonthClickListener {
      void onDaySelected(DateTimeValue date);
   }
}
