/*
 * Two-argument Kotlin function object, shared as the singleton INSTANCE, that sets the app
 * navigator to not opened. The activity and step stack arguments are cast but not otherwise used,
 * and Unit is returned.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CloseStep extends Lambda implements Function2 {

  public static final CloseStep INSTANCE = new CloseStep();

  public CloseStep() {
    super(2);
  }

  @Override
  public Object invoke(Object activity, Object stack) {
    // These casts still throw ClassCastException if the wrong argument types are passed.
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    AppContext.getNavigator().setOpened(false);
    return Unit.INSTANCE;
  }
}
