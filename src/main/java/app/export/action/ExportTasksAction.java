/*
 * Handles the positive button of the tasks export dialog. It reads the list state and enqueues an
 * HtmlExporter export with its grid, exclusivity, header, changed, separator and format settings.
 * The export targets either the category found by kind in itemsList or, when itemsList is null,
 * the selected list.
 */
package app.export.action;

import app.export.HtmlExporter;
import app.presenter.ListState3;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.collections.ListUtils;
import materialdialog.AppDialog;

import com.brariria.timeplanner.view.dialogs.ExportTasksDialog;

public final class ExportTasksAction implements AppDialog.ButtonCallback {

    public final ExportTasksDialog dialog;

    public ExportTasksAction(final ExportTasksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPositive(final AppDialog action) {
        final ListState3 state = dialog.readState();
        if (state.itemsList != null) {
            // Kind is used as the lookup key. If it matches nothing, no export is enqueued.
            final CategoryEntry catEntry = state.itemsList != null
                    ? ListUtils.getOrNull(state.kind, state.itemsList)
                    : null;
            if (catEntry != null) {
                // The single-category export passes its id with no list, with flag 128.
                HtmlExporter.enqueueExport(
                        ReminderHelper.getExportModel(), state.gridMode, state.exclusive,
                        state.showHeader, state.changed, state.getSeparator(), state.format, catEntry.id,
                        null, 128);
            }
        } else {
            // The export of selectedList passes id 0, with flag 64.
            HtmlExporter.enqueueExport(
                    ReminderHelper.getExportModel(), state.gridMode, state.exclusive,
                    state.showHeader, state.changed, state.getSeparator(), state.format, 0,
                    state.selectedList, 64);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
