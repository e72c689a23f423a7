/*
 * Condition that ignores its arguments and is true only while the main presenter's current view
 * tag equals "TASK_INPUT_LIST_VIEW".
 */
package app.tutorial;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

public final class TaskInputListCheck extends Lambda implements TriFunction {
  public static final TaskInputListCheck INSTANCE = new TaskInputListCheck();

  public TaskInputListCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return StringUtils.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "TASK_INPUT_LIST_VIEW");
  }
}
