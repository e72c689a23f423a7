/*
 * Factory for IMPORT_CALENDAR_MNG that keeps a Context and creates a new CalendarSyncer from it on
 * each invoke call.
 */
package app.models;

import android.content.Context;

import app.ui4.CalendarSyncer;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ImportCalendarManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Captured when the registry is built and never reassigned.
     */
    public final Context context;

    public ImportCalendarManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new CalendarSyncer(this.context);
    }
}
