/*
 * Handles the positive button of the notes export dialog. It reads the dialog's options and
 * enqueues an HtmlExporter append, either for the one category found at offset in items or, when
 * items is null, for the selected items.
 */
package app.export.action;

import app.export.HtmlExporter;
import app.presenter.ExportOptions;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.collections.ListUtils;
import materialdialog.AppDialog;

import com.brariria.timeplanner.view.dialogs.ExportNotesDialog;

public final class ExportNotesAction implements AppDialog.ButtonCallback {

    public final ExportNotesDialog dialog;

    public ExportNotesAction(final ExportNotesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPositive(final AppDialog action) {
        final ExportOptions opt = dialog.readState();
        CategoryEntry catEntry = null;
        if (opt.items != null) {
            // If offset matches no entry, catEntry is null and the append is not enqueued.
            catEntry = opt.items != null
                    ? ListUtils.getOrNull(opt.offset, opt.items)
                    : null;
            if (catEntry != null) {
                // The single-category append passes the category id and no selection, with flag
                // 16.
                HtmlExporter.enqueueAppend(
                        ReminderHelper.getExportModel(), opt.headerWritten,
                        opt.getSeparator(), opt.format, catEntry.id, null,
                        16);
            }
        } else {
            // The append over selectedItems passes id 0, with flag 8.
            HtmlExporter.enqueueAppend(
                    ReminderHelper.getExportModel(), opt.headerWritten,
                    opt.getSeparator(), opt.format, 0, opt.selectedItems,
                    8);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
