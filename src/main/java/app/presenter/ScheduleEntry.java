/*
 * Holds one schedule row: key, type and mode are fixed at construction, while the steps, texts,
 * flags and times stay mutable. isRepeating is true only for type 2. resolveDay picks a day id
 * from the end step, the anchor time or the fallback day and looks up its category through
 * ModeRegistry.modeOrDefault, so a category comes back even when no step is set.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;

public final class ScheduleEntry {
    public final String key;
    public final int type;
    public final int mode;
    public NoteEntry2 endStep;
    public String title;
    public NoteEntry2 startStep;
    public String subtitle;
    public boolean done;
    public boolean archived;
    public long anchorTime;
    public int offset;
    public int fallbackDay;

    public ScheduleEntry(int type, int mode, NoteEntry2 startStep, NoteEntry2 endStep, int offset, long anchorTime, int fallbackDay, String title, String subtitle, boolean done, boolean archived, String key) {

        this.type    = type;
        this.mode    = mode;
        this.startStep = startStep;
        this.endStep   = endStep;
        this.offset    = offset;
        this.anchorTime      = anchorTime;
        this.fallbackDay = fallbackDay;
        this.title     = title;
        this.subtitle  = subtitle;
        this.done = done;
        this.archived = archived;
        this.key = key;
    }

    public final boolean isRepeating() {
        return this.type == 2;
    }

    // Resolves the category of the end step, or of the anchor or fallback day.
    public final CategoryEntry resolveDay() {
        int day;
        NoteEntry2 end = this.endStep;
        if (end != null) {
            day = end.categoryId;
        } else {
            if (this.mode == 0) {
                // The cast keeps only the low 32 bits of anchorTime, so a larger value becomes an
                // unrelated day id.
                day = (int) anchorTime;
            } else {
                day = this.fallbackDay;
            }
        }
        return ModeRegistry.modeOrDefault(day);
    }
}
