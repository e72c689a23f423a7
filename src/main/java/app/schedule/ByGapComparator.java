/*
 * Orders recurrences by ascending getStep, subtracting the second's value from the first's.
 */
package app.schedule;

import java.util.Comparator;

public final class ByGapComparator implements Comparator<Recurrence> {

    @Override
    public final int compare(Recurrence a, Recurrence b) {
        return a.getStep() - b.getStep();
    }

}
