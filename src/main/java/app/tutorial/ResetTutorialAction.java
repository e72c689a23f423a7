/*
 * Shared, stateless action that ignores its arguments, calls scrollToTop on whatever m_2.Q()
 * returns and returns Unit. It has the Function2 shape that ActionStep wraps, so as a step it
 * scrolls and then completes at once.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import androidx.activity.m_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ResetTutorialAction extends Lambda<Unit>
    implements Function2<MainActivityAcore, Stack<Step>, Unit> {
//------------------------------------------------------------------------------------------------
  public static final ResetTutorialAction INSTANCE = new ResetTutorialAction();
//------------------------------------------------------------------------------------------------
  public ResetTutorialAction() {
    // Arity 2 matches invoke's two parameters.
    super(2);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Unit invoke(final MainActivityAcore activity,
               final Stack<Step> stepStack) {
    // The object from Q() is used with no null check.
    m_2
        .Q()
        .scrollToTop();

    return Unit.INSTANCE;
  }

}
