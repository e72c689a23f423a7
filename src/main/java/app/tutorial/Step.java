/*
 * Subclasses call execute to run a stage and signal its end through the DismissListener they
 * receive; cancel does nothing unless overridden.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.callback.DismissListener;

/**
 * Base tutorial stage.
 */
public abstract class Step {

  /**
   * Fixed at construction: ActionStep uses 0, DelayedStep 1 and ConditionalStep 2.
   */
  public final int type;

  public Step() {
    this(0);
  }

  public Step(final int type) {
    this.type = type;
  }

  public abstract void execute(final MainActivityAcore activity,
                               final Stack<Step> stepStack,
                               final DismissListener callback);

  public void cancel(final MainActivityAcore activity) {}

}
