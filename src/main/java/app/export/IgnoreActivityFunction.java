package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callback that ignores its argument and always returns Unit.INSTANCE.
 */
public final class IgnoreActivityFunction extends Lambda implements Function1 {
   
   public static final IgnoreActivityFunction INSTANCE = new IgnoreActivityFunction();
   
   public IgnoreActivityFunction() {
      super(1);
   }
   
   @Override
   public final Object invoke(Object obj) {
      return Unit.INSTANCE;
   }
}
