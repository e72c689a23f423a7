/*
 * Opens a list screen on click with the records of one presenter bucket. The listener's actionType
 * is used twice: as the switch key and as the index into controller.state.tileBuckets.buckets.
 * Types 1, 2, 3, 6 and 7 each pass their bucket to a different show method on m_2.Q(); any other
 * type does nothing.
 */
package app.ui;

import android.view.View;

import app.presenter.ListPresenter;
import app.schedule.Record;
import androidx.activity.m_2;

import java.util.ArrayList;

public final class ListActionClickListener implements View.OnClickListener {

  public final SearchResultAdapter holder;
  public final int actionType;

  public ListActionClickListener(final SearchResultAdapter holder,
      final int actionType) {
    this.holder = holder;
    this.actionType = actionType;
  }

  @Override
  public void onClick(final View v) {
    final ListPresenter controller = holder.controller;
    final int type = actionType;
    // Each case reads the bucket at the same index as its case label, so changing a label also
    // changes which bucket is shown.
    switch (type) {
      case 1: {
        final ArrayList<Record> items = controller.state.tileBuckets.buckets[type];
        // instanceof is false for null, so a null bucket is skipped rather than passed on; a
        // non-null list is passed as a raw ArrayList.
        final ArrayList<Record> groups = items instanceof ArrayList ? items : null;
        if (groups != null) {
          m_2.Q().showTasks((ArrayList) groups);
        }
        break;
      }
      case 2: {
        final ArrayList<Record> items = controller.state.tileBuckets.buckets[type];
        final ArrayList<Record> categories = items instanceof ArrayList ? items : null;
        if (categories != null) {
          m_2.Q().showDays((ArrayList) categories);
        }
        break;
      }
      case 3: {
        final ArrayList<Record> items = controller.state.tileBuckets.buckets[type];
        final ArrayList<Record> tasks = items instanceof ArrayList ? items : null;
        if (tasks != null) {
          m_2.Q().showDayList((ArrayList) tasks);
        }
        break;
      }
      case 6: {
        final ArrayList<Record> items = controller.state.tileBuckets.buckets[type];
        final ArrayList<Record> notes = items instanceof ArrayList ? items : null;
        if (notes != null) {
          m_2.Q().showSchedule((ArrayList) notes);
        }
        break;
      }
      case 7: {
        final ArrayList<Record> items = controller.state.tileBuckets.buckets[type];
        final ArrayList<Record> reminders = items instanceof ArrayList ? items : null;
        if (reminders != null) {
          m_2.Q().showReminders((ArrayList) reminders);
        }
        break;
      }
      default:
    }
  }

}
