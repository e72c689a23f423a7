package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.settings.SettingsKeys;
import kotlin.Unit;
import app.function.p_2;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the shared INSTANCE is reused.
 */
public final class SetFlagAction extends Lambda
    implements p_2<MainActivityAcore, Stack<Step>, Unit> {
//------------------------------------------------------------------------------------------------
  public static final SetFlagAction INSTANCE =
      new SetFlagAction();
//------------------------------------------------------------------------------------------------
  public SetFlagAction() {
    super(2);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Unit c(final MainActivityAcore activity,
               final Stack<Step> stepStack) {
    // Repeated runs leave the setting true. The stack argument is not touched.
    SettingsKeys.addTaskBottom.set(true);
    return Unit.INSTANCE;
  }

}
