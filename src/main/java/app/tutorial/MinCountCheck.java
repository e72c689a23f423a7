/*
 * Condition that is true when the CategoryEntry from m_2.L() has at least minCount children, a
 * null entry counting as 0; with minCount 3, two children fail.
 */
package app.tutorial;

import androidx.activity.m_2;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;

public final class MinCountCheck extends Lambda implements TriFunction {
  public final int minCount;

  public MinCountCheck(int minCount) {
    super(3);
    this.minCount = minCount;
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    CategoryEntry category = m_2.L();
    return (category != null ? category.children.size() : 0) >= this.minCount;
  }
}
