/*
 * Singleton two-argument function that sets the dirty flag on the task list of the category
 * returned by m_2.L. It then asks the task list presenter to reload its view. Each part is skipped
 * when the object it needs is null.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.presenter.TaskListPresenter;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntryList;

public final class MarkCompleteStep extends Lambda implements Function2 {

  public final static MarkCompleteStep INSTANCE = new MarkCompleteStep();

  public MarkCompleteStep() {
    super(2);
  }

  @Override
  public final Object invoke(Object activity, Object stack) {
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    final CategoryEntry category = androidx.activity.m_2.L();
    final TaskEntryList children;
    if (category != null) {
      children = category.children;
    } else {
      children = null;
    }
    // StepsRunner counts done tasks only when this flag is clear, so setting it keeps that runner
    // from pushing its steps.
    if (children != null) {
      children.dirty = true;
    }

    // The reload is attempted even when no category or task list was found.
    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
    if (presenter != null) {
      presenter.reloadView();
    }

    return Unit.INSTANCE;
  }
}
