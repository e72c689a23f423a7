/*
 * Draws the day-cell extras for a list of ActSchEntry items. Each entry becomes a bar colored from
 * its category (modeOrDefault). When showItems is set, the bar also gets a label that may be
 * struck through. The cell's LocalDate is required as well, because the strike-through test passes
 * its millis and the entry's ids to the category's children. The label prefers childTitle, then a
 * non-empty title, then the category title, and gets a prefix plus ", " when getDrawValue is true.
 * Entries past visibleRows are summarized as an ellipsis and a count. getItemTextSizeLimit sets no
 * cap.
 */
package app.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.activity.m_2;
import androidx.viewpager2.widget.ViewPager2;

import app.presenter.AppStartup;
import app.presenter.MonthDays;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.settings.DateCache;
import app.callback.MonthActionListener;
import app.text.BidiUtils;
import app.collections.ArrayUtils;
import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class DateLabelRenderer extends MonthView {
    public DateLabelRenderer(Context context, ViewPager2 monthView, MonthActionListener listener) {
        super(context, monthView, listener);
    }

    @Override
    public final void drawCellExtras(Canvas canvas, float startX, float startY, int dayIndex) {
        MonthDays state = getState();
        ArrayList items2 = state != null ? state.items : null;
        List row = items2 instanceof ArrayList ? (List) ListUtils.elementAt(dayIndex, (ArrayList) items2) : null;
        List row2 = row instanceof List ? row : null;
        MonthDays state2 = getState();
        LocalDate[] dates = state2 != null ? state2.dates : null;
        LocalDate day = dates != null ? (LocalDate) ArrayUtils.getAt(dayIndex, dates) : null;
        // Both the entry list and the date must be present; if the date is missing, the whole cell
        // is skipped, overflow count included.
        if (row2 != null && day != null) {
            int total = row2.size();
            float rowY = rowSpacing + startY;
            int limit = Math.min(visibleRows, total);
            // A single builder per call is reused for every row's label through setLength(0).
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < limit; i++) {
                ActSchEntry item = (ActSchEntry) row2.get(i);
                CategoryEntry category = item.modeOrDefault();
                fillPaint.setColor(m_2.x1(category.getColor()));
                cellRect.set(startX + horizPadding, rowY, startX + cellWidth - horizPadding, itemSize + rowY);
                canvas.drawRect(cellRect, fillPaint);
                if (showItems) {
                    // Under sRtl the x is the bar's right edge minus itemPadding; otherwise it is
                    // the left edge plus itemPadding.
                    float textX = AppStartup.sRtl
                            ? (startX + cellWidth - horizPadding) - itemPadding
                            : startX + horizPadding + itemPadding;

                    // Determine child info for completion state
                    long instanceId = LocalMillis.of(day);
                    long[] scheduleIds = item.ids();
                    String childTitle = m_2.k0(item, scheduleIds);

                    String title = item.title;
                    // valueTextPaint is shared across rows, so this sets strike-through anew for
                    // each label. It is on only when childTitle exists and canExecute returns true
                    // for this day's millis and the entry ids.
                    valueTextPaint.setStrikeThruText(
                            childTitle != null && category.children.canExecute(instanceId, scheduleIds));

                    String displayText;
                    // Fallback order: childTitle, then title, then the category title. Example:
                    // with childTitle null and title "", the category title is used; with title
                    // "Gym", "Gym" is used.
                    if (childTitle == null && (title == null || title.length() == 0)) {
                        displayText = category.getTitle();
                    } else {
                        displayText = childTitle != null ? childTitle : title;
                    }

                    line.setLength(0);
                    // With getDrawValue the line reads "prefix, text", e.g. "X, Gym".
                    if (getDrawValue()) {
                        line.append(m_2.H0(item, getContext(), false, true));
                        line.append(',');
                        line.append(' ');
                    }
                    line.append(displayText);

                    // The whole line is ellipsized, so a long prefix can push the display text out
                    // of view.
                    CharSequence centered = TextUtils.ellipsize(line.toString(), valueTextPaint, contentWidth, TextUtils.TruncateAt.END);
                    canvas.drawText(centered.toString(), textX, rowY + ((MonthView) this).valueBaselineY, valueTextPaint);
                }
                rowY += itemSize + itemGap;
            }

            // Example: 6 entries with visibleRows 4 add "…2" on the cell's top baseline.
            if (total > visibleRows) {
                StringBuilder extra = DateCache.textBuilder;
                extra.setLength(0);
                extra.append('\u2026');
                extra.append(total - visibleRows);
                BidiUtils.applyBidi(extra, AppStartup.sRetryCount);
                float textX = AppStartup.sRtl ? horizPadding : cellWidth - horizPadding;
                canvas.drawText(extra.toString(), startX + textX, startY + itemBaselineY, moreTextPaint);
            }
        }
    }

    @Override
    public float getItemTextSizeLimit() {
        // Float.MAX_VALUE sets no cap, unlike the width-based cap in CenteredLabelRenderer.
        return Float.MAX_VALUE;
    }
}
