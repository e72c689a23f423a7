/*
 * Creates view models by finding the initializer entry whose class equals the requested class and
 * invoking its function with the supplied extras.
 */
package app.viewmodel;

import androidx.activity.e_2;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;

import app.function.UnaryFunction;
import app.lang.StringUtils;

public final class InitializerFactory implements b0_2.a_2 {

  public final InitializerEntry<?>[] initializers;

  /** Creates a factory from the given initializer entries. */
  public InitializerFactory(InitializerEntry<?>... initializers) {
    this.initializers = initializers;
  }

  /**
   * Creation without extras is rejected outright, so callers must use the overload that takes
   * extras.
   */
  @Override
  public final a0_2 a() {
    throw new UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires "
                    + "`CreationExtras` to be passed into `create` method.");
  }

  @Override
  public final a0_2 b(Class modelClass, MutableCreationExtras extras) {
    a0_2 castedModelClass = null;

    // The loop does not stop at the first match. If two entries share a class, the result of the
    // last matching entry is the one kept.
    for (InitializerEntry<?> initializer : initializers) {
      final Class<?> clazz = initializer.clazz;
      final UnaryFunction<Extras, ?> initializerNode = initializer.initializer;

      if (StringUtils.areEqual(clazz, modelClass)) {
        Object value = initializerNode.invoke(extras);

        // A result that is not an a0_2 is turned into null here, so it ends in the same exception
        // as a class with no entry.
        castedModelClass = (a0_2) (value instanceof a0_2 ? value : null);
      }
    }

    if (castedModelClass != null) return castedModelClass;
    else {
      throw new IllegalArgumentException(
              e_2.a("No initializer set for given class ").append(modelClass.getName()).toString());
    }
  }
}
