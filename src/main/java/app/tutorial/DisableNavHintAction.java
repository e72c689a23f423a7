/*
 * Step action that ignores both arguments and sets SettingsKeys.isCatParamsExpanded to false, the
 * flag that SettingsFlagCheck reads; it returns Unit.
 */
package app.tutorial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.settings.SettingsKeys;

public final class DisableNavHintAction extends Lambda implements Function2 {
  public static final DisableNavHintAction INSTANCE = new DisableNavHintAction();

  public DisableNavHintAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    SettingsKeys.isCatParamsExpanded.set(false);
    return Unit.INSTANCE;
  }
}
