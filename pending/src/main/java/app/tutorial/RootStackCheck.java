package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import app.function.TriFunction;
import app.lang.FunctionBase;

public final class RootStackCheck extends Lambda implements TriFunction {
  public final RootActivity hostActivity;

  public RootStackCheck(RootActivity hostActivity) {
    super(3);
    this.hostActivity = hostActivity;
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    // True only when the fragment back stack holds exactly one entry. The arguments are ignored.
    return hostActivity.getSupportFragmentManager().getBackStackEntryCount() == 1;
  }
}
