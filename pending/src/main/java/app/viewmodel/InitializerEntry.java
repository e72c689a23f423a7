/*
 * Pairs a view-model class with an initializer function. The constructor always takes the static
 * value x_2.d and casts it to a function from Extras to T.
 */
package app.viewmodel;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import app.function.UnaryFunction;

public final class InitializerEntry<T extends a0_2> {

  public final Class<T> clazz;
  public final UnaryFunction<Extras, T> initializer;

  public InitializerEntry(Class clazz) {
    x_2 clazzInitializer = x_2.d;

    this.clazz = clazz;
    this.initializer = (UnaryFunction<Extras, T>) (UnaryFunction) clazzInitializer;
  }
}
