/*
 * Draws the day-cell extras for a list of ActLogEntry items. Each entry becomes a bar colored by
 * modeOrDefault. When showItems is set, the bar also gets a label built from the m_2.h0 text. If
 * getDrawValue is true, that label is prefixed with whatever m_2.q leaves in
 * DateCache.textBuilder, followed by ", ". The shared builder is cleared before each use, both for
 * the prefix and for the overflow count drawn after the loop. Entries past visibleRows appear as
 * an ellipsis and count. getItemTextSizeLimit sets no cap.
 */
package app.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.activity.m_2;
import androidx.viewpager2.widget.ViewPager2;

import app.presenter.AppStartup;
import app.presenter.MonthDays;
import app.schedule.ActLogEntry;
import app.settings.DateCache;
import app.callback.MonthActionListener;
import app.text.BidiUtils;
import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class TextLabelRenderer extends MonthView {
    public TextLabelRenderer(Context context, ViewPager2 monthView, MonthActionListener listener) {
        super(context, monthView, listener);
    }

    @Override
    public final void drawCellExtras(Canvas canvas, float startX, float startY, int dayIndex) {
        MonthDays state = getState();
        ArrayList items2 = state != null ? state.items : null;
        List row = items2 instanceof ArrayList ? (List) ListUtils.elementAt(dayIndex, (ArrayList) items2) : null;
        // A null row, from missing state or a non-ArrayList items, draws nothing.
        if (row != null) {
            int total = row.size();
            float rowY = rowSpacing + startY;
            int limit = Math.min(visibleRows, total);
            // A single local builder per call holds each row's label and is cleared per row.
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < limit; i++) {
                ActLogEntry item = (ActLogEntry) row.get(i);
                fillPaint.setColor(m_2.x1(item.modeOrDefault().getColor()));
                cellRect.set(startX + horizPadding, rowY, startX + cellWidth - horizPadding, itemSize + rowY);
                canvas.drawRect(cellRect, fillPaint);
                if (showItems) {
                    // With AppStartup.sRtl set, the text position is taken from the bar's
                    // right edge, otherwise from its left.
                    float textX = AppStartup.sRtl
                            ? (startX + cellWidth - horizPadding) - itemPadding
                            : startX + horizPadding + itemPadding;

                    String summary = m_2.h0(item, false).toString();
                    line.setLength(0);
                    if (getDrawValue()) {
                        // The helper writes into the shared builder
                        StringBuilder sb = DateCache.textBuilder;
                        // Clearing first means the prefix holds only what m_2.q appends.
                        sb.setLength(0);
                        m_2.q(getContext(), item, false);
                        // The text is copied out immediately, because the same shared builder is
                        // reused later for the overflow count.
                        line.append(sb.toString());
                        line.append(',');
                        line.append(' ');
                    }
                    line.append(summary);

                    // The whole "prefix, summary" line is ellipsized to contentWidth, so the
                    // summary is cut first when space runs out.
                    CharSequence centered = TextUtils.ellipsize(line.toString(), valueTextPaint, contentWidth, TextUtils.TruncateAt.END);
                    canvas.drawText(centered.toString(), textX, rowY + ((MonthView) this).valueBaselineY, valueTextPaint);
                }
                rowY += itemSize + itemGap;
            }

            // Example: 5 entries with visibleRows 3 draw "…2".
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
        // Float.MAX_VALUE leaves item text size uncapped.
        return Float.MAX_VALUE;
    }
}
