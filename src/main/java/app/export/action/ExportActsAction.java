/*
 * Handles the positive button of the acts export dialog. It reads a snapshot of the dialog's
 * options, turns the dates into a millisecond range, and enqueues one HtmlExporter update. That
 * update covers either a single category chosen from the options or the whole option set.
 */
package app.export.action;

import app.export.HtmlExporter;
import app.presenter.ExportOptions2;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.collections.ListUtils;
import materialdialog.AppDialog;

import com.brariria.timeplanner.view.dialogs.ExportActsDialog;
import org.joda.time.LocalMillis;

public final class ExportActsAction implements AppDialog.ButtonCallback {

    public final ExportActsDialog dialog;

    public ExportActsAction(final ExportActsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPositive(final AppDialog action) {
        final ExportOptions2 opt = dialog.readState();
        // When a header is requested, both bounds are -1. Otherwise the range starts at endDate
        // and ends at the start of the day after filterDate, or the day after endDate when
        // filterDate is null. So with no filterDate the window is exactly one day.
        final long minTime = opt.withHeader ? -1 : LocalMillis.of(opt.endDate);
        final long maxTime = opt.withHeader
                ? -1
                : LocalMillis.of((opt.filterDate != null
                        ? opt.filterDate
                        : opt.endDate).plusDays(1));
        CategoryEntry catEntry = null;
        if (opt.hasFilter()) {
            // When tags is null or getOrNull finds no entry in columns, catEntry stays null and
            // nothing is enqueued.
            catEntry = opt.tags != null
                    ? ListUtils.getOrNull(opt.columns, opt.tags)
                    : null;
            if (catEntry != null) {
                // The filtered update carries the category id, no options, and flag 256.
                HtmlExporter.enqueueUpdate(
                        ReminderHelper.getExportModel(), opt.viewMode, minTime, maxTime,
                        opt.includeArchived, opt.includeUnpaid, opt.getSeparator(), opt.format, catEntry.id,
                        null, 256);
            }
        } else {
            // The unfiltered update carries id 0, the full options, and flag 128.
            HtmlExporter.enqueueUpdate(
                    ReminderHelper.getExportModel(), opt.viewMode, minTime, maxTime,
                    opt.includeArchived, opt.includeUnpaid, opt.getSeparator(), opt.format, 0,
                    opt.options, 128);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
