/*
 * Holds one TaskEntry together with a list position, an order value and an optional note. Title,
 * sort order and level live inside that entry, and their getters and setters read and write it
 * directly. writeToParcel and the Parcel constructor must keep the same field order. copyFrom and
 * assign copy values into the entry already held, so two wrappers never end up sharing one entry
 * through them. Equality and hashing depend on the entry's values, not on which TaskEntry object
 * is held.
 */
package com.brariria.timeplanner.model.entries;

import android.os.Parcel;
import android.os.Parcelable;

import com.brariria.timeplanner.base.Entity;
import com.brariria.timeplanner.model.util.BoolUtils;
import app.lang.StringUtils;

/**
 * Wraps a task with a position, an order and a note. equals, copyFrom and the parcel form all
 * cover the same nine values.
 */
public class TaskWrapperEntry implements Parcelable, Entity {
                                         
  /**
   * The three-argument constructor stores the given object itself, so setTitle, setSortOrder and
   * setLevel also change that TaskEntry for every other holder of it.
   */
  TaskEntry entry;
               
  int position;
  /**
   * No setter exists for order. It changes only through a constructor, copyFrom or parcel reading,
   * and stays 0 when not given.
   */
  int order;
  String note;

  public TaskWrapperEntry() {
    // Position and order start at 0 and the note at null.
    entry = new TaskEntry();
  }

  /**
   * The note is left null here, so hasNote is false until setNote is called.
   */
  public TaskWrapperEntry(final int position, final TaskEntry entry, final int order) {
    this.position = position;
    this.entry = entry;
    this.order = order;
  }

  /**
   * Builds a pivot-flagged entry with id -1, which findEntryById and indexOfId never match.
   */
  public TaskWrapperEntry(final int position) {
    this.entry = new TaskEntry();
    this.position = position;
    this.entry.id = -1;
    this.entry.pivot = true;
  }

  /**
   * Builds its own TaskEntry from the given values. Order keeps its default of 0.
   */
  public TaskWrapperEntry(final int position, final String title,
                          final int sortOrder, final int level) {
    this.position = position;
    this.entry = new TaskEntry(title, sortOrder, level);
  }

  public final int getEntryId() {
    return entry.id;
  }

  public final int getPosition() {
    return position;
  }

  public final void setPosition(final int position) {
    this.position = position;
  }

  public final int getOrder() {
    return order;
  }

  public final String getTitle() {
    return entry.title;
  }

  public final void setTitle(final String title) {
    this.entry.title = title;
  }

  public final int getSortOrder() {
    return entry.sortOrder;
  }

  public final void setSortOrder(final int sortOrder) {
    this.entry.sortOrder = sortOrder;
  }

  public final int getLevel() {
    return entry.level;
  }

  public final void setLevel(final int level) {
    this.entry.level = level;
  }

  public final boolean hasNote() {
    return !StringUtils.isEmpty(note);
  }

  public final String getNote() {
    return note;
  }

  public final void setNote(final String note) {
    this.note = note;
  }

  public final TaskEntry getEntry() {
    return entry;
  }

  @Override
  public boolean equals(Object o) {
    boolean isEqual = false;
    if (o instanceof TaskWrapperEntry) {
      TaskWrapperEntry other = (TaskWrapperEntry) o;
      // Two wrappers holding different TaskEntry objects with equal field values compare as equal.
      isEqual = entry.id == other.entry.id
          && StringUtils.isEqual(entry.title, other.entry.title)
          && entry.sortOrder == other.entry.sortOrder
          && entry.done == other.entry.done
          && entry.level == other.entry.level
          && entry.pivot == other.entry.pivot
          && position == other.position
          && order == other.order
          && StringUtils.isEqual(note, other.note);
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    // Folds the same fields as equals in the same order, multiplying by 31 at each step. Example:
    // id 2 and a null title give 31 * 2 + 0 = 62 before the sort order is added.
    int result = entry.id;
    result = 31 * result + (entry.title != null ? entry.title.hashCode() : 0);
    result = 31 * result + entry.sortOrder;
    result = 31 * result + (entry.done ? 1 : 0);
    result = 31 * result + entry.level;
    result = 31 * result + (entry.pivot ? 1 : 0);
    result = 31 * result + position;
    result = 31 * result + order;
    result = 31 * result + (note != null ? note.hashCode() : 0);
    return result;
  }

  /**
   * Copies values into this wrapper's own TaskEntry. The wrapped object stays the same, so the
   * source's entry is not shared.
   */
  public final void copyFrom(final TaskWrapperEntry wrapper) {
    // Each field is copied one by one into the existing entry, so a later change to the source
    // wrapper's entry does not reach this one.
    entry.id = wrapper.entry.id;
    entry.title = wrapper.entry.title;
    entry.sortOrder = wrapper.entry.sortOrder;
    entry.done = wrapper.entry.done;
    entry.level = wrapper.entry.level;
    entry.pivot = wrapper.entry.pivot;
    position = wrapper.position;
    order = wrapper.order;
    note = wrapper.note;
  }

  public final TaskWrapperEntry assign(final TaskWrapperEntry wrapper) {
    // Returns this so the call can be chained or used as an expression.
    copyFrom(wrapper);
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the reads in the Parcel constructor exactly.
    dest.writeInt(entry.id);
    dest.writeString(entry.title);
    dest.writeInt(entry.sortOrder);
    dest.writeInt(BoolUtils.booleanToInt(entry.done));
    dest.writeInt(entry.level);
    dest.writeInt(BoolUtils.booleanToInt(entry.pivot));
    dest.writeInt(position);
    dest.writeInt(order);
    dest.writeString(note);
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

    @Override
    public TaskWrapperEntry createFromParcel(Parcel in) {
      return new TaskWrapperEntry(in);
    }

    @Override
    public TaskWrapperEntry[] newArray(int size) {
      return new TaskWrapperEntry[size];
    }
  };

  public TaskWrapperEntry(Parcel in) {
    // Always builds a fresh TaskEntry rather than sharing one.
    entry = new TaskEntry();
    // The booleans are read as ints through BoolUtils, matching how writeToParcel wrote them.
    entry.id = in.readInt();
    entry.title = in.readString();
    entry.sortOrder = in.readInt();
    entry.done = BoolUtils.intToBoolean(in.readInt());
    entry.level = in.readInt();
    entry.pivot = BoolUtils.intToBoolean(in.readInt());
    position = in.readInt();
    order = in.readInt();
    note = in.readString();
  }
}
