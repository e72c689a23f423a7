package app.function;

import java.util.ArrayList;

import app.schedule.CategoryEntry;

/**
 * Five-argument callback over a StringBuilder, flag, text, CategoryEntry and list, returning an
 * Integer.
 */
public interface QuintFunction<P1, P2, P3, P4, P5, R> {

    Integer apply(StringBuilder p1, Boolean p2, String p3, CategoryEntry p4, ArrayList p5);
}
