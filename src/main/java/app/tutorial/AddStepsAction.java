/*
 * When the fragment tagged NOTE_INPUT_VIEW is visible, passes each given step to m_2.c1 together
 * with the step stack, in array order; otherwise the step stack is left untouched. Either way it
 * returns Unit.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.List;
import java.util.Stack;

import androidx.activity.m_2;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AddStepsAction extends Lambda<Unit>
    implements Function2<MainActivityAcore, Stack<Step>, Unit> {

  public final Step[] steps;

  public AddStepsAction(final Step[] steps) {
    super(2);
    this.steps = steps;
  }

  @Override
  public Unit invoke(final MainActivityAcore activity,
               final Stack<Step> stepStack) {
    if (activity.isFragmentVisible("NOTE_INPUT_VIEW")) {
      final List<Step> scenario = ArraysKt.toList(steps);
      // The size is read once, and an empty array passes no steps.
      for (int i = 0, size = scenario.size(); i < size; ++i) {
        m_2.c1(stepStack, scenario.get(i));
      }
    }
    return Unit.INSTANCE;
  }

}
