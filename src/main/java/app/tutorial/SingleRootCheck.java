/*
 * Same test as RootStackCheck: true exactly when the captured activity's support fragment back
 * stack count equals 1, whatever arguments are passed.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class SingleRootCheck extends Lambda implements TriFunction {
  public final MainActivityAcore hostActivity;

  public SingleRootCheck(MainActivityAcore hostActivity) {
    super(3);
    this.hostActivity = hostActivity;
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return hostActivity.getSupportFragmentManager().getBackStackEntryCount() == 1;
  }
}
