/*
 * Condition that ignores its arguments and returns SettingsKeys.isCatParamsExpanded, the flag
 * DisableNavHintAction clears to false.
 */
package app.tutorial;

import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.settings.SettingsKeys;

public final class SettingsFlagCheck extends Lambda implements TriFunction {
  public static final SettingsFlagCheck INSTANCE = new SettingsFlagCheck();

  public SettingsFlagCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return SettingsKeys.isCatParamsExpanded.get();
  }
}
