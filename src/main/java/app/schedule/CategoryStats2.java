package app.schedule;

/**
 * Durations a category's running items add up to, one total per measure kind: 11 tasks, 0 time,
 * 2 quantity and 3 value.
 */
public final class CategoryStats2 {

    public final long taskValue;
    public final long timeValue;
    public final long quantityValue;
    public final long ratioValue;

    public CategoryStats2(final long taskValue, final long timeValue, final long quantityValue,
                          final long ratioValue) {
        this.taskValue = taskValue;
        this.timeValue = timeValue;
        this.quantityValue = quantityValue;
        this.ratioValue = ratioValue;
    }
}
