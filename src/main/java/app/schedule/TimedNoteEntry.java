package app.schedule;

import org.joda.time.LocalMillis;

/** A note built from another entry, keeping that entry's type and a time taken from it. */
public final class TimedNoteEntry extends NoteEntry2 {
  public final int entryType;

  public TimedNoteEntry(Event event) {
    this.id = event.id;
    this.categoryId = event.getMinIndex();
    this.title = event.getTitle();
    this.content = event.getLabel();
    this.entryType = event.getMaxIndex();
    // Entries of any other type leave createdAt at its default of 0.
    if (event instanceof ActSchEntry) {
      ActSchEntry schedule = (ActSchEntry) event;
      // Start date plus the start time: a start minute of 90 adds 5,400,000 ms. Entries with flags
      // other than 0 take the time of their part of the day.
      this.createdAt = schedule.flags == 0 ? schedule.getStartMillis() + schedule.getStartMinuteOfDay() * 60000L : schedule.getStartMillis() + schedule.getDurationMillis();
    } else if (event instanceof ActLogEntry) {
      this.createdAt = LocalMillis.of(((ActLogEntry) event).start);
    } else if (event instanceof TaskEntry) {
      this.createdAt = ((TaskEntry) event).createdAt;
    }
  }

  @Override
  public final int getMaxIndex() {
    return this.entryType;
  }
}
