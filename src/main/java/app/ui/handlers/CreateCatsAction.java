/*
 * When the create-categories dialog is confirmed, collects the ids checked in the adapter's list
 * view and posts a CreateCatsTask with them and the adapter's category list to the database
 * executor.
 */
package app.ui.handlers;

import com.brariria.timeplanner.view.dialogs.CreateCatsDialog;

import app.core.AppContext;
import app.presenter.CreateCatsTask;
import app.schedule.EntryList;
import app.ui.CategoryListAdapter2;
import app.collections.ListUtils;

import materialdialog.AppDialog;

import java.util.ArrayList;

public final class CreateCatsAction implements AppDialog.ButtonCallback {

    public final CreateCatsDialog dialog;

    public CreateCatsAction(CreateCatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(AppDialog action) {
        final CategoryListAdapter2 adapter = dialog.adapter;
        // Without an adapter the confirmation does nothing.
        if (adapter != null) {
            final EntryList cats = adapter.categoryRepo;
            final long[] sItems = adapter.listView.getCheckedItemIds();
            final ArrayList<Integer> sList = new ArrayList<Integer>(sItems.length);
            // Get selected items ids
            for (long item : sItems) {
                // Each checked id is narrowed from long to int, keeping only its low 32 bits, e.g.
                // 4294967297 becomes 1.
                sList.add((int) item);
            }
            final int[] ids = ListUtils.toIntArray(sList);
            // Run transaction
            AppContext.getDbExecutor().post(new CreateCatsTask(cats, ids));
        }
    }
}
