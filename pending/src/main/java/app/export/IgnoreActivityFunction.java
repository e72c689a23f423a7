package app.export;

import core.VoidResult;
import functions.Callback;
import lambdas.AbstractLambda;

/**
 * One-argument callback that ignores its argument and always returns VoidResult.INSTANCE.
 */
public final class IgnoreActivityFunction extends AbstractLambda implements Callback {
   
   public static final IgnoreActivityFunction INSTANCE = new IgnoreActivityFunction();
   
   public IgnoreActivityFunction() {
      super(1);
   }
   
   @Override
   public final Object call(Object obj) {
      return VoidResult.INSTANCE;
   }
}
