package app.compat3;

import app.random.RandomSource;
import app.random.ThreadLocalRandom;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Compatibility shim providing suppressed-exception chaining through a
 * reflectively looked-up addSuppressed method.
 */
public class SuppressionCompat {
    /** Attaches a suppressed throwable to the primary throwable if supported. */
    public void suppress(Throwable primaryThrowable, Throwable suppressedThrowable) {
        try {
            // The method is looked up once, in the static holder. Null means no matching
            // addSuppressed was found, and suppression then does nothing.
            Method addSuppressed = SuppressionCompat.AddSuppressedLookup.addSuppressedMethod;
            // An exception thrown by addSuppressed itself arrives as the InvocationTargetException
            // wrapper, and it is rethrown unchecked without unwrapping.
            if (addSuppressed != null) { addSuppressed.invoke(primaryThrowable, suppressedThrowable); }
        } catch (IllegalAccessException | InvocationTargetException e) { throw sneakyThrow(e); }
    }

    /** Returns a new default random source. */
    public RandomSource createStrategy() { return new ThreadLocalRandom(); }

    /** Rethrows a checked throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception escapes as it is. The return type lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /** Shared reflection holder for the addSuppressed method. */
    public static final class AddSuppressedLookup {
        /** Cached reflection handle for Throwable.addSuppressed(Throwable). */
        public static final Method addSuppressedMethod;
        static {
            // getMethods lists public methods only, including inherited ones.
            Method[] methods = Throwable.class.getMethods();
            Method immediate = null;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(),"addSuppressed")) {
                    Class[] parameters = method.getParameterTypes();
                    Class first = parameters.length == 1 ? parameters[0] : null;
                    // Only an overload with exactly one Throwable parameter matches; otherwise
                    // immediate stays null.
                    if (Intrinsics.areEqual(first, Throwable.class)) { immediate = method; break; }
                }
            }
            addSuppressedMethod = immediate;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(),"getSuppressed")) { break; }
            }
        }
    }
}
