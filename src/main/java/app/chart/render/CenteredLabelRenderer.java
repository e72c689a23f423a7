/*
 * Draws the extras for one day cell of the month grid. Each Recurrence in that day's list becomes
 * a colored bar, up to visibleRows bars. When showItems is set, each bar also gets a label from
 * NotificationHelper.formatDateTime. If the list holds more than visibleRows entries, an ellipsis
 * and the hidden count are drawn on the cell's top baseline. The constructor center-aligns
 * valueTextPaint, which is why labels are placed at the cell's midpoint, and getItemTextSizeLimit
 * ties the text-size cap to cell width.
 */
package app.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.activity.m_2;
import androidx.viewpager2.widget.ViewPager2;

import app.presenter.AppStartup;
import app.presenter.MonthDays;
import app.settings.DateCache;
import app.schedule.Recurrence;
import app.callback.MonthActionListener;
import app.assetpack.TaskUtils;
import app.text.BidiUtils;
import app.collections.ListUtils;
import sort.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public final class CenteredLabelRenderer extends MonthView {
    public CenteredLabelRenderer(Context context, ViewPager2 monthView, MonthActionListener listener) {
        super(context, monthView, listener);
        // Center alignment makes drawText treat x as the middle of the text, so the label x used
        // below is the cell midpoint rather than a left edge.
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void drawCellExtras(Canvas canvas, float cellStartX, float cellStartY, int dayIndex) {
        MonthDays state = getState();
        ArrayList items = state != null ? state.items : null;
        // This is null when there is no state, when items is not an ArrayList, or when elementAt
        // yields null; the early return then leaves the cell without extras.
        List row = items instanceof ArrayList ? (List) ListUtils.elementAt(dayIndex, (ArrayList) items) : null;

        if (row == null) return;

        int itemCount = row.size();
        // Bars start one rowSpacing below the cell top and step down by itemSize + itemGap.
        // Example: cellStartY 100, rowSpacing 4, itemSize 12 and itemGap 2 put the bars at 104,
        // 118 and 132.
        float curY = cellStartY + rowSpacing;
        // With 5 records and visibleRows 3, three bars are drawn and the overflow text reads "…2".
        int limit = Math.min(visibleRows, itemCount);

        for (int i = 0; i < limit; i++) {
            Recurrence record = (Recurrence) row.get(i);
            fillPaint.setColor(m_2.x1(record.getColor()));
            cellRect.set(cellStartX + horizPadding, curY, cellStartX + cellWidth - horizPadding, curY + itemSize);
            canvas.drawRect(cellRect, fillPaint);

            if (showItems) {
                // Text is center-aligned, so draw at the middle of the cell
                float centerX = cellStartX + (cellWidth / 2);

                String displayText = NotificationHelper.formatDateTime(record, false);
                // Ellipsizing to contentWidth ends long text with an ellipsis instead of letting
                // it run past the cell.
                CharSequence wrapped = TextUtils.ellipsize(displayText, valueTextPaint, contentWidth, TextUtils.TruncateAt.END);
                canvas.drawText(wrapped.toString(), centerX, curY + valueBaselineY, valueTextPaint);
            }
            // The step happens whether or not text was drawn, so bar positions do not depend on
            // showItems.
            curY += itemSize + itemGap;
        }

        if (itemCount > visibleRows) {
            StringBuilder sb = DateCache.textBuilder;
            // The builder is shared, so it is cleared before the overflow text is built.
            sb.setLength(0);
            sb.append('\u2026');
            sb.append(itemCount - visibleRows);
            BidiUtils.applyBidi(sb, AppStartup.sRetryCount);
            // The x is an offset from cellStartX: near the left edge under sRtl, near the right
            // edge otherwise.
            float textX = AppStartup.sRtl ? horizPadding : cellWidth - horizPadding;
            canvas.drawText(sb.toString(), cellStartX + textX, cellStartY + itemBaselineY, moreTextPaint);
        }
    }

    @Override
    public float getItemTextSizeLimit() {
        // The text-size cap scales with cell width: 0.34 of it with use24HourClock, otherwise
        // 0.24. A 200-pixel cell gives 68 or 48.
        return cellWidth * (TaskUtils.use24HourClock ? 0.34f : 0.24f);
    }
}
