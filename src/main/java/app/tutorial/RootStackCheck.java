/*
 * Condition that ignores its arguments and checks the activity captured at construction: true only
 * when its support fragment manager's back stack holds exactly one entry.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class RootStackCheck extends Lambda implements TriFunction {
  public final MainActivityAcore hostActivity;

  public RootStackCheck(MainActivityAcore hostActivity) {
    super(3);
    this.hostActivity = hostActivity;
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return hostActivity.getSupportFragmentManager().getBackStackEntryCount() == 1;
  }
}
