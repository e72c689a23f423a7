package app.schedule;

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
      // Start plus length. For ordinal 0 the minutes come from duration when the rule date equals
      // the effective time; 90 minutes adds 5,400,000 ms.
      this.createdAt = schedule.ordinal == 0 ? schedule.getStartMillis() + (schedule.rule.date.isEqual(schedule.getEffectiveTime()) ? (int) schedule.duration : schedule.getLengthMinutes()) * 60000 : schedule.getStartMillis() + schedule.getLengthMillis();
    } else if (event instanceof ActLogEntry) {
      this.createdAt = ((ActLogEntry) event).getDateTime().getLocalMillis();
    } else if (event instanceof TaskEntry) {
      this.createdAt = ((TaskEntry) event).millis;
    }
  }

  @Override
  public final int getMaxIndex() {
    return this.entryType;
  }
}
