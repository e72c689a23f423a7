package app.schedule;

import org.joda.time.LocalDate;

/**
 * What a category holds, as the category panel shows it: its tasks (all and completed), its
 * scheduled and logged activities, notes and attachments, and the date it was created.
 */
public final class CategoryStats {

    public final int allTasks;
    public final int completedTasks;
    public final int schActs;
    public final int logActs;
    public final int notes;
    public final int attachments;
    public final LocalDate createdDate;

    public CategoryStats(int allTasks, int completedTasks, int schActs, int logActs, int notes,
                         int attachments, LocalDate createdDate) {
        this.allTasks = allTasks;
        this.completedTasks = completedTasks;
        this.schActs = schActs;
        this.logActs = logActs;
        this.notes = notes;
        this.attachments = attachments;
        this.createdDate = createdDate;
    }
}
