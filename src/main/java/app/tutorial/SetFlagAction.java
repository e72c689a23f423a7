/*
 * Shared action that sets the addTaskBottom setting to true and returns Unit, ignoring the
 * activity and stack. Because it has the Function2 shape ActionStep wraps, a step built from it
 * stores the flag and completes at once.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.settings.SettingsKeys;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SetFlagAction extends Lambda<Unit>
    implements Function2<MainActivityAcore, Stack<Step>, Unit> {
//------------------------------------------------------------------------------------------------
  public static final SetFlagAction INSTANCE =
      new SetFlagAction();
//------------------------------------------------------------------------------------------------
  public SetFlagAction() {
    // Arity 2 matches invoke's two parameters.
    super(2);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Unit invoke(final MainActivityAcore activity,
               final Stack<Step> stepStack) {
    SettingsKeys.addTaskBottom.set(true);
    return Unit.INSTANCE;
  }

}
