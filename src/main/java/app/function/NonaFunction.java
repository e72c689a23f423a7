/*
 * Nine-argument callback over a StringBuilder, numbers, flags, text, a CategoryEntry and a list,
 * returning an Integer.
 */
package app.function;

import java.util.List;

import app.schedule.CategoryEntry;

public interface NonaFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> {

    Integer apply(StringBuilder p1, Integer p2, Long p3, Long p4, Boolean p5, Boolean p6, String p7,
            CategoryEntry p8, List p9);
}
