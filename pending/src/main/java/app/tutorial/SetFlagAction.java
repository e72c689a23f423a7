package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.settings.SettingsKeys;
import p6.e_2;
import app.function.p_2;
import z6.j_2;

/**
 * Stateless, so the shared INSTANCE is reused.
 */
public final class SetFlagAction extends Lambda
    implements p_2<RootActivity, Stack<Step>, Unit> {
//------------------------------------------------------------------------------------------------
  public static final SetFlagAction INSTANCE =
      new SetFlagAction();
//------------------------------------------------------------------------------------------------
  public SetFlagAction() {
    super(2);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Unit c(final RootActivity activity,
               final Stack<Step> stepStack) {
    // Repeated runs leave the setting true. The stack argument is not touched.
    SettingsKeys.addTaskBottom.set(true);
    return Unit.INSTANCE;
  }

}
