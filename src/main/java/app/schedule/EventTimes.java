/*
 * Holds start, end and base times for an owning category. getTime returns start for index 24, end
 * for 25 and 0 for any other index.
 */
package app.schedule;

public final class EventTimes {

    public final CategoryEntry owner;

    public long startTime;
    public long endTime;
    public long timeBase;

    public EventTimes(CategoryEntry owner) {
        this.owner = owner;
    }

    public final long getTime(int index) {
        switch (index) {
            case 24:
                return startTime;
            case 25:
                return endTime;
            default:
                return 0;
        }
    }
}
