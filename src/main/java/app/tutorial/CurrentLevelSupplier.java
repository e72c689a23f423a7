/*
 * Supplies, as a boxed Integer, the number of children of the CategoryEntry returned by m_2.L(),
 * or 0 when that returns null.
 */
package app.tutorial;

import androidx.activity.m_2;
import app.function.Supplier;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;

public final class CurrentLevelSupplier extends Lambda implements Supplier {
  public static final CurrentLevelSupplier INSTANCE = new CurrentLevelSupplier();

  public CurrentLevelSupplier() {
    super(0);
  }

  @Override
  public Object get() {
    CategoryEntry category = m_2.L();
    return category != null ? category.children.size() : 0;
  }
}
