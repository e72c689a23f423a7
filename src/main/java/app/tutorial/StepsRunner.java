/*
 * Two-argument function holding a fixed array of steps. When the category from m_2.L has a task
 * list that is not dirty and whose entries are all done, it passes each stored step, in array
 * order, together with the step stack to m_2.c1. Otherwise it does nothing, and it returns Unit
 * either way.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import app.collections.ArrayUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;

public final class StepsRunner extends Lambda implements Function2 {
  public final Step[] steps;

  public StepsRunner(Step[] steps) {
    super(2);
    this.steps = steps;
  }

  @Override
  public final Object invoke(final Object activity, final Object stack) {
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack stepStack = (Stack) stack;
    final CategoryEntry category = androidx.activity.m_2.L();
    boolean allTasksDone = false;
    if (category != null) {
      final TaskEntryList children = category.children;
      // A missing or dirty list is not counted at all, so allTasksDone stays false;
      // MarkCompleteStep is one place that sets that flag.
      if (children != null && !children.dirty) {
        final int total = children.size();
        final ArrayList<TaskEntry> items = children.items;
        int doneCount;
        // An empty item list gives a done count of 0 without iterating.
        if (items instanceof Collection && items.isEmpty()) {
          doneCount = 0;
        } else {
          final Iterator<TaskEntry> iterator = items.iterator();
          doneCount = 0;
          while (iterator.hasNext()) {
            // Counter overflow check
            if (iterator.next().done && ++doneCount < 0) {
              androidx.activity.m_2.p1();
              throw null;
            }
          }
        }
        // The total comes from size() and the done count from items. For example, 4 entries with 4
        // done gives true, 4 with 3 done gives false, and an empty list gives 0 - 0 and counts as
        // all done.
        allTasksDone = total - doneCount == 0;
      }
    }

    if (allTasksDone) {
      final List list = ArrayUtils.asList(this.steps);
      final int size = list.size();
      // Steps are passed in array order, so the first stored step goes to c1 first.
      for (int i = 0; i < size; i++) {
        androidx.activity.m_2.c1(stepStack, (Step) list.get(i));
      }
    }

    return Unit.INSTANCE;
  }
}
