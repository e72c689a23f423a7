package app.function;

import java.util.ArrayList;

import app.schedule.CategoryEntry;

/**
 * Eight-argument callback over a StringBuilder, four flags, text, a CategoryEntry and a list,
 * returning an Integer.
 */
public interface OctFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> {

    Integer apply(StringBuilder p1, Boolean p2, Boolean p3, Boolean p4, Boolean p5, String p6, CategoryEntry p7,
            ArrayList p8);
}
