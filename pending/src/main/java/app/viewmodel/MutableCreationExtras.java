/*
 * Extras that can be written after construction. They start with the entries of another Extras, or
 * with the empty instance by default.
 */
package app.viewmodel;

public final class MutableCreationExtras extends Extras {

  public MutableCreationExtras() {
    this(Extras.Empty.INSTANCE);
  }

  public MutableCreationExtras(Extras initialExtras) {
    map.putAll(initialExtras.map);
  }

  public final <T> void put(Extras.Key<T> key, T t) {
    map.put(key, t);
  }
}
