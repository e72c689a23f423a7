package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import app.function.TriFunction;
import app.lang.FunctionBase;

public final class SingleRootCheck extends Lambda implements TriFunction {
  public final RootActivity hostActivity;

  public SingleRootCheck(RootActivity hostActivity) {
    super(3);
    this.hostActivity = hostActivity;
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    // Same test as RootStackCheck: exactly one back stack entry. The three arguments are ignored.
    return hostActivity.getSupportFragmentManager().getBackStackEntryCount() == 1;
  }
}
