package app.models;

import android.content.Context;

import app.ui4.CalendarSyncer;

import app.function.a_2;

import z6.j_2;

public final class ImportCalendarManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public ImportCalendarManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under IMPORT_CALENDAR_MNG; each call builds a new CalendarSyncer on the stored
     * context.
     */
    @Override
    public Object invoke() {
        return new CalendarSyncer(this.context);
    }
}
