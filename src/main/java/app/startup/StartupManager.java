/*
 * Runs app startup initializers that are declared in a metadata Bundle, once per process, through
 * a lazily created singleton. discoverInitializers picks the entries whose value equals a marker
 * string, loads their classes, and then calls initialize on each one. initialize builds each
 * initializer's dependencies depth-first before the initializer itself, caches every created
 * component by class, and tracks the classes still being built so that it can detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import androidx.startup.Initializer;
import androidx.tracing.Trace;

public final class StartupManager {
    /**
     * Guards only the first creation of the singleton.
     */
    public static final Object LOCK = new Object();

    /**
     * volatile so a thread that skips the lock sees a fully constructed instance.
     */
    public static volatile StartupManager instance;

    public final Context appContext;

    /**
     * Initializer classes found in metadata; a HashSet gives no ordering, but the dependency
     * recursion enforces build order.
     */
    public final HashSet discovered;
    /**
     * Maps each initializer class to the component its create returned, so each initializer runs
     * at most once.
     */
    public final HashMap initialized;

    public StartupManager(Context context) {
        // The application context is kept so that no shorter-lived Context passed in is retained.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    public static StartupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(Bundle metadata) {
        // Marker string from resources; only metadata values equal to it count as initializers.
        String startupTag = appContext.getString(StartupResIds.androidx_startup);

        try {
            if (metadata != null) {
                // Classes currently being initialized, used to detect dependency cycles
                HashSet cycleCheck = new HashSet();

                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startupTag.equals(value)) {

                        // An unknown class name throws ClassNotFoundException, which is rethrown
                        // below as StartupException.
                        Class type = Class.forName(key);

                        // Classes that do not implement Initializer are skipped without error.
                        if (Initializer.class.isAssignableFrom(type)) {
                            Class initializerClass = (Class) type;

                            discovered.add(initializerClass);
                        }
                    }
                }

                // The cycle set is shared across all roots; a successful build leaves it empty
                // again.
                for (Class clazz : (Iterable<Class>) discovered) {
                    initialize(clazz, cycleCheck);
                }
            }
        } catch (ClassNotFoundException ex) {
            throw new StartupException(ex);
        }
    }

    public final synchronized Object initialize(Class type, HashSet cycleCheck) {
        boolean traceEnabled = Trace.isEnabled();

        try {
            if (traceEnabled) Trace.beginSection(type.getSimpleName());

            // Example: A depends on B and B on A; initialize(A) adds A, recursion adds B, then
            // reaching A again throws. When nested, this exception is wrapped as StartupException
            // by the caller's catch.
            if (cycleCheck.contains(type)) {
                throw new IllegalStateException(
                    String.format("Cannot initialize %s. Cycle detected.", type.getName()));
            }

            Object component;
            if (!initialized.containsKey(type)) {
                // The class is marked before its dependencies are built so that a path back to it
                // is caught.
                cycleCheck.add(type);

                try {
                    // Requires a no-argument constructor; reflection failures are wrapped below.
                    Initializer initializer =
                        (Initializer) type.getDeclaredConstructor().newInstance();

                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator iterator = dependencies.iterator();

                        while (iterator.hasNext()) {
                            Class dependency = (Class) iterator.next();
                            if (!initialized.containsKey(dependency)) {
                                initialize(dependency, cycleCheck);
                            }
                        }
                    }

                    component = initializer.create(appContext);

                    // Unmarking after a successful create lets other initializers depend on this
                    // class without a false cycle.
                    cycleCheck.remove(type);

                    initialized.put(type, component);
                } catch (Throwable ex) {
                    // Any failure, including failures from nested dependencies, surfaces as
                    // StartupException.
                    throw new StartupException(ex);
                }
            } else {
                component = initialized.get(type);
            }

            return component;
        } finally {
            Trace.endSection();
        }
    }
}
