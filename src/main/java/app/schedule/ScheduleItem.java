/*
 * Abstract display item with a position counter and an active or inactive state, plus values
 * derived from the subclass durations. Remaining time, progress, fill and idle checks all compare
 * getTotalDuration with getTaskDuration. getKind folds the raw type into coarser groups used for
 * matching.
 */
package app.schedule;

/** Displayed data container */
public abstract class ScheduleItem {

    public long position;
    /**
     * 1 means active and 0 inactive; any other value is neither.
     */
    public int state;

    public final boolean isActive() { return state == 1; }
    public final boolean isInactive() { return state == 0; }

    public abstract void addItem(Event item);
    public abstract boolean removeItem(Event item);
    public abstract boolean hasContent();

    public void reset() {
        setPosition(0);
    }

    public final void shiftPosition(long offset) {
        // Never goes below 0. For example, position 500 shifted by -800 becomes 0, not -300.
        setPosition(Math.max(0, getPosition() + offset));
    }

    public void setPosition(long position) { this.position = position; }

    public void activate() { state = 1; }
    public void deactivate() { state = 0; }
    public abstract long getStartTime();
    public abstract long getEndTime();
    public final long getRemainingDuration() { return getTaskDuration() - getTotalDuration(); }
    public abstract long getTotalDuration();
    public final float getProgress() {
        long taskDuration = getTaskDuration();
        // Ratio capped at 1, and 1 when there is no task duration. For example, 45 of 60 minutes
        // gives 0.75.
        return taskDuration != 0 ? Math.min((float) getTotalDuration() / taskDuration, 1) : 1;
    }
    public abstract int getType();
    public final int getKind() {
        int type = getType();
        // Types -2 and -1 map to -1, types 0 and 1 map to 0, and any other type keeps its value.
        // For example, type 3 gives 3.
        return type != -2 && type != -1 ? (type != 0 && type != 1 ? getType() : 0) : -1;
    }

    public abstract String getLabel();
    public abstract int getMinOrder();
    public abstract CategoryEntry getCategory();
    public final int getCategoryLevel() { return getCategory().id; }
    public final int getCategoryDepth() { return getCategory().getColor(); }
    public abstract String getSummary();
    public long getPosition() { return position; }
    public abstract long getExtraDuration();
    public abstract long getTaskDuration();
    public abstract int getPrimaryType();
    public abstract int getMaxPriority();
    public abstract String getElapsedText();
    public abstract boolean hasImportant();
    public abstract boolean isOverdue();

    public final boolean isShort() { return getType() <= 1; }


    public final long getEffectiveDuration() {
        long taskDuration = getTaskDuration();
        // Uses the task duration when it is non-zero, otherwise the total.
        return taskDuration == 0 ? getTotalDuration() : taskDuration;
    }
    public final boolean isCompletedIdle() {
        // Both checks require the total to be at least the task duration and the item not to be
        // overdue; isCompletedIdle also needs state 0. With zero task duration, any non-negative
        // total passes.
        return getTotalDuration() >= getTaskDuration() && isInactive() && !isOverdue();
    }
    public final boolean isFilled() { return getTotalDuration() >= getTaskDuration() && !isOverdue(); }

    /** The colour of the item's category, which the colour sort of the bubbles reads. */
    public final int getColor() { return getCategoryDepth(); }

    /** The position that fills the item: its remaining duration, counted from position 0. */
    public final long computePosition() {
        return getRemainingDuration();
    }

    /** The value the bubbles sort by: the earliest start minute among the item's entries. */
    public final int getValue() { return getMinOrder(); }

    /** Orders the items within one group: the id of the item's first entry. */
    public final long getSortKey() { return getStartTime(); }
}
