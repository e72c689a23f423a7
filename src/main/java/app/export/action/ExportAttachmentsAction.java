/*
 * On the positive button, takes the presenter's entry state and enqueues an HtmlExporter removal.
 * It removes the selected category when the state has items, and otherwise removes by the state's
 * filters.
 */
package app.export.action;

import app.export.HtmlExporter;
import app.presenter.EntryState;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.collections.ListUtils;
import materialdialog.AppDialog;

import com.brariria.timeplanner.view.dialogs.ExportAttachmentsDialog;

public final class ExportAttachmentsAction implements AppDialog.ButtonCallback {

    public final ExportAttachmentsDialog dialog;

    public ExportAttachmentsAction(final ExportAttachmentsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPositive(final AppDialog action) {
        final EntryState state = (dialog.presenter != null ? dialog.presenter : null).state;
        if (state.items != null) {
            // The category is looked up with selectedIndex. If no entry matches, nothing is
            // enqueued.
            final CategoryEntry catEntry = state.items != null
                    ? ListUtils.getOrNull(state.selectedIndex, state.items)
                    : null;
            if (catEntry != null) {
                // A single category is removed by its id with no filters, in mode 2.
                HtmlExporter.enqueueRemove(
                        ReminderHelper.getExportModel(), catEntry.id, null,
                        2);
            }
        } else {
            // Without items, id 0 and the state's filters are passed in mode 1.
            HtmlExporter.enqueueRemove(
                    ReminderHelper.getExportModel(), 0, state.filters,
                    1);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
