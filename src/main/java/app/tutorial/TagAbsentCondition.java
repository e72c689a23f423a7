/*
 * Condition that holds while no fragment with this instance's tag is visible. As a ConditionalStep
 * condition it waits until that screen is gone.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class TagAbsentCondition extends Lambda
    implements TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> {

  public final String tag;

  public TagAbsentCondition(final String tag) {
    super(3);
    this.tag = tag;
  }

  @Override
  public Boolean test(final Step step,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    return !activity.isFragmentVisible(tag);
  }

}
