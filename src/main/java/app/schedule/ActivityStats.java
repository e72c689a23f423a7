package app.schedule;

/**
 * Totals and counts of the running items per measure kind (11 tasks, 0 time, 2 quantity, 3
 * value). A unit name is set only when every item of its kind has that one unit.
 */
public final class ActivityStats {

    public final long taskValue;
    public final long timeValue;
    public final long quantityValue;
    public final long ratioValue;
    public final int taskCount;
    public final int timeCount;
    public final int quantityCount;
    public final int ratioCount;
    public final String quantityUnit;
    public final String ratioUnit;

    public ActivityStats(final long taskValue, final long timeValue, final long quantityValue,
                         final long ratioValue, final int taskCount, final int timeCount,
                         final int quantityCount, final int ratioCount, final String quantityUnit,
                         final String ratioUnit) {
        this.taskValue = taskValue;
        this.timeValue = timeValue;
        this.quantityValue = quantityValue;
        this.ratioValue = ratioValue;
        this.taskCount = taskCount;
        this.timeCount = timeCount;
        this.quantityCount = quantityCount;
        this.ratioCount = ratioCount;
        this.quantityUnit = quantityUnit;
        this.ratioUnit = ratioUnit;
    }
}
