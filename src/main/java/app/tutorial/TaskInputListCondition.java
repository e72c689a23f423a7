/*
 * Shared, stateless condition tied to which view the main presenter reports as current, so it can
 * gate a ConditionalStep until the task input list is showing.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TaskInputListCondition extends Lambda
    implements TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> {
//------------------------------------------------------------------------------------------------
  public static final TaskInputListCondition INSTANCE =
      new TaskInputListCondition();
//------------------------------------------------------------------------------------------------
  public TaskInputListCondition() {
    // Arity 3 matches test's three parameters.
    super(3);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Boolean test(final Step step,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    // Holds only when the main presenter's current view tag equals TASK_INPUT_LIST_VIEW; the three
    // arguments are ignored. Intrinsics.areEqual accepts null, so a null tag gives false instead
    // of throwing.
    return Intrinsics.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "TASK_INPUT_LIST_VIEW");
  }

}
