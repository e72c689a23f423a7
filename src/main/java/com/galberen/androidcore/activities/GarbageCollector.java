/*
 * Shared Runnable that runs pending finalizers and then asks the runtime for garbage collection
 * twice.
 */
package com.galberen.androidcore.activities;

public final class GarbageCollector implements Runnable
{
    public static final GarbageCollector INSTANCE = new GarbageCollector();

    @Override
    public final void run()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
