/*
 * Confirm handler of the calendar import dialog: it takes the ids of the checked rows in the
 * adapter's list view and passes them to showTimeline on the TimelineView stored under the
 * IMPORT_CALENDAR_MNG key.
 */
package app.ui.handlers;

import androidx.activity.m_2;

import app.ui.CalendarImportAdapter;

import app.ui4.TimelineView;

import com.brariria.timeplanner.view.dialogs.ImportCalendarDialog;

import materialdialog.AppDialog;

public final class ImportCalendarAction implements AppDialog.ButtonCallback {

  public final ImportCalendarDialog dialog;

  public ImportCalendarAction(ImportCalendarDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public final void onPositive(AppDialog action) {
    CalendarImportAdapter adapter = dialog.adapter;
    if (adapter != null) {
      long[] checkedItemIds =
              adapter.listView.getCheckedItemIds();
      TimelineView timeline =
              (TimelineView) m_2.m0().get("IMPORT_CALENDAR_MNG", null);
      timeline.showTimeline(checkedItemIds);
    }
  }
}
