/*
 * A presenter with no behaviour beyond its base class; its Factory returns a new instance on each
 * get call.
 */
package app.presenter;

import app.function.Supplier;
import app.mvp.BasePresenter;

public final class EmptyPresenter extends BasePresenter {
   public static final Factory factory = new Factory();

   public static final class Factory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new EmptyPresenter();
      }
   }
}
