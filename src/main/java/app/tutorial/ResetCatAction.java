/*
 * Step action that, on each invocation and regardless of its arguments, calls
 * TutorialManager.addTasks with the manager given at construction and the value 2.
 */
package app.tutorial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ResetCatAction extends Lambda implements Function2 {
  public final TutorialManager categoryList;

  public ResetCatAction(TutorialManager manager) {
    super(2);
    this.categoryList = manager;
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    TutorialManager.addTasks(this.categoryList, 2);
    return Unit.INSTANCE;
  }
}
