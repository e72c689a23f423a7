/*
 * Draws the day-cell extras for a list of NoteEntry2 items. Each note gets a bar colored by the
 * category that ModeRegistry resolves from its categoryId. When showItems is set, the bar also
 * gets a label. The label uses the title if it is non-empty. Otherwise it uses the note content
 * after stripCdata and trim, then the category title, then an empty string. Notes past visibleRows
 * are summarized as an ellipsis and the hidden count. getItemTextSizeLimit imposes no text-size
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
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.Record;
import app.settings.DateCache;
import app.callback.MonthActionListener;
import app.text.StringSearch;
import app.text.BidiUtils;
import app.collections.ListUtils;
import app.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class NameLabelRenderer extends MonthView {

    public NameLabelRenderer(Context context, ViewPager2 monthView, MonthActionListener listener) {
        super(context, monthView, listener);
    }

    @Override
    public float getItemTextSizeLimit() {
        // Float.MAX_VALUE means no upper limit on item text size.
        return Float.MAX_VALUE;
    }

    @Override
    public final void drawCellExtras(Canvas canvas, float cellOriginX, float cellOriginY, int dayIndex) {
        MonthDays monthState = getState();
        ArrayList noteList0 = monthState != null ? monthState.items : null;
        List noteItems = noteList0 instanceof ArrayList
                ? (List) ListUtils.elementAt(dayIndex, (ArrayList) noteList0) : null;

        List notes = noteItems instanceof List ? (List<NoteEntry2>) noteItems : null;

        if (notes == null) return;

        int totalNotes = notes.size();
        float currentY = cellOriginY + rowSpacing;
        int visibleLimit = Math.min(visibleRows, totalNotes);

        for (int noteIdx = 0; noteIdx < visibleLimit; noteIdx++) {
            NoteEntry2 note = (NoteEntry2) notes.get(noteIdx);

            // The categoryId must resolve; the result goes through StringUtils.requireNonNull
            // before its color is read.
            CategoryEntry categoryEntry = ModeRegistry.modeOf(note.categoryId);
            StringUtils.requireNonNull(categoryEntry);
            fillPaint.setColor(m_2.x1(categoryEntry.getColor()));
            // The bar spans the cell width minus horizPadding on each side and is itemSize tall.
            cellRect.set(
                    cellOriginX + horizPadding,
                    currentY,
                    cellOriginX + cellWidth - horizPadding,
                    currentY + itemSize
            );
            canvas.drawRect(cellRect, fillPaint);

            if (showItems) {
                // With AppStartup.sRtl set, the text position is taken from the bar's
                // right edge, otherwise from its left.
                float textLeft = AppStartup.sRtl
                        ? (cellOriginX + cellWidth - horizPadding) - itemPadding
                        : cellOriginX + horizPadding + itemPadding;

                // Title first, then the cleaned content, then the category title
                String displayText = note.title;
                // An empty title is treated like a missing one, so "" falls through to the
                // content.
                if (displayText != null && displayText.length() <= 0) displayText = null;

                if (displayText == null) {
                    String rawContent = note.content;
                    // After this branch displayText is non-null even if the trimmed text is empty.
                    // The category title therefore replaces only missing or empty content, not
                    // content that trims to nothing.
                    if (rawContent != null && rawContent.length() > 0) {
                        String stripped = ReminderHelper.stripCdata(rawContent);
                        displayText = StringSearch.trim(stripped).toString();
                    } else {
                        displayText = null;
                    }
                    if (displayText == null) {
                        // The same categoryId is looked up again, this time allowing null. The
                        // last fallback is "", so ellipsize and drawText always receive a string.
                        Record category = ModeRegistry.modeOf(note.categoryId);
                        String catTitle = category != null ? category.title : null;
                        displayText = catTitle != null ? catTitle : "";
                    }
                }

                // The text is ellipsized to contentWidth so it stays inside the bar's text area.
                CharSequence wrapped = TextUtils.ellipsize(displayText, valueTextPaint, contentWidth, TextUtils.TruncateAt.END);
                canvas.drawText(
                        wrapped.toString(),
                        textLeft,
                        currentY + valueBaselineY,
                        valueTextPaint
                );
            }

            // The advance happens regardless of showItems, so bar positions stay fixed.
            currentY += itemSize + itemGap;
        }

        // Example: 7 notes with visibleRows 4 draw "…3".
        if (totalNotes > visibleRows) {
            StringBuilder overflowBuffer = DateCache.textBuilder;
            overflowBuffer.setLength(0);
            overflowBuffer.append('\u2026');
            overflowBuffer.append(totalNotes - visibleRows);
            BidiUtils.applyBidi(overflowBuffer, AppStartup.sRetryCount);
            // The x is an offset from cellOriginX: near the left edge under sRtl, near the right
            // edge otherwise.
            float overflowX = AppStartup.sRtl
                    ? horizPadding
                    : cellWidth - horizPadding;
            canvas.drawText(
                    overflowBuffer.toString(),
                    cellOriginX + overflowX,
                    cellOriginY + itemBaselineY,
                    moreTextPaint
            );
        }
    }
}
