/*
 * Keeps a process-wide default chronology in an atomic reference. The reference is filled lazily
 * on the first getDefault call unless setDefault ran first. The other getters derive their result
 * from that default.
 */
package org.joda.time;

import java.util.concurrent.atomic.AtomicReference;

public class ChronologyProvider {

    /**
     * A null argument resolves to the shared default; any other value is returned as given.
     */
    public static final Chronology getChronology(Chronology chronology) {
        return (chronology == null ? getDefault() : chronology);
    }

    public static Chronology getDefaultUTC() {
        return getDefault().withUTC();
    }

    public static Chronology getDefault(DateTimeZone dateTimeZone) {
        return getDefault().withZone(dateTimeZone);
    }

    /**
     * Rejecting null keeps the lazy-initialisation check in getDefault meaningful.
     */
    public static void setDefault(Chronology chronology) {
        if (chronology == null) {
            throw new IllegalArgumentException("The chronology must not be null");
        }
        cDefault.set(chronology);
    }

    private static final AtomicReference<Chronology> cDefault = new AtomicReference<Chronology>();

    /**
     * The first call builds an ISO chronology for the default time zone. Later calls return
     * whichever value won the compare-and-set.
     */
    public static Chronology getDefault() {
        Chronology chronology = cDefault.get();
        if (chronology == null) {
            AtomicReference<Chronology> ar = cDefault;
            DateTimeZone dtz = DateTimeZone.getDefault();
            chronology = 
                org.joda.time.chrono.ISOChronology.getInstance(dtz);
            // Fall back to UTC when no chronology exists for the default zone.
            if (chronology == null) {
                chronology = org.joda.time.chrono.ISOChronology.getInstanceUTC();
            }
            // Another thread may have set the default first; use its value.
            if (ar.compareAndSet(null, chronology) == false) {
                chronology = ar.get();
            }
        }
        return chronology;
    }
}
