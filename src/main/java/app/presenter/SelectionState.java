/*
 * State of the task edit screen. source is the original task and filtered is the copy being
 * edited. position is the chosen slot, and items and sizes are filled by ListLoader. The
 * constructor's mask bits replace arguments with defaults, and the queries read these fields
 * without changing them.
 */
package app.presenter;

import app.collections.IntKeyMap;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.settings.SettingsKeys;
import app.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*--------------------------------------------------------------------------------------------------
 * State of the task edit screen: the source task, its editable copy and the loaded entries.
 *------------------------------------------------------------------------------------------------*/
public final class SelectionState {
    public final TaskEntry source;
    public TaskEntry filtered;
    public boolean dirty;
    public int position;
    public long[] sizes;
    public List<ActSchEntry> items;
    public List<Long> ids;
    public Integer selectedIndex;
    public ActSchEntry selectedItem;
    public boolean ready;

    public static boolean isAddTaskBottomEnabled() {
        return SettingsKeys.addTaskBottom.getValue();
    }

    public SelectionState(final TaskEntry source, final TaskEntry filtered, final int position, final int mask) {
        // Mask bits: 1 uses a new TaskEntry(0), 2 copies the resulting source, 8 sets position -1.
        // Example: mask 11 gives a blank task, its copy and position -1.
        TaskEntry src = (mask & 1) != 0 ? new TaskEntry(0) : source;
        TaskEntry flt = (mask & 2) != 0 ? src.copy() : filtered;
        int pos = (mask & 8) != 0 ? -1 : position;
        this.source = src;
        this.filtered = flt;
        this.dirty = false;
        this.position = pos;
        this.sizes = new long[0];
        this.items = new ArrayList<>();
        this.ids = new ArrayList<>();
        // ready is taken from the source once, at construction.
        this.ready = src.isDueNow();
    }

    /**
     * The mode is looked up by the edited copy's day, with modeOrDefault supplying a fallback.
     */
    public CategoryEntry currentItem() {
        IntKeyMap<CategoryEntry> m = ModeRegistry.modes;
        int day = this.filtered.day;
        return ModeRegistry.modeOrDefault(day);
    }

    /**
     * True if any loaded entry is all-day; an empty list gives false.
     */
    public boolean hasSelectedItem() {
        for (final ActSchEntry item : this.items) {
            final boolean allDay = item.allDay;
            if (allDay) return true;
        }
        return false;
    }

    public boolean isBlankLabel() {
        return StringUtils.isNullOrEmpty(this.filtered.getTitle());
    }

    /**
     * A source that has no id yet counts as not locked.
     */
    public boolean isNotLocked() {
        final boolean locked = this.source.hasId();
        return !locked;
    }

    /**
     * Example: position -1 gives false, a done copy with offset 0 gives false, and any other case
     * gives true.
     */
    public boolean needsRefresh() {
        if (this.position == -1) return false;
        else {
            final TaskEntry entry = this.filtered;
            final boolean done = entry.done;
            if (done && entry.offset == 0) return false;
            else return true;
        }
    }

    /** The add-at-bottom setting, as the task form's order button reads it. */
    public static boolean isSearchAllowed() {
        return isAddTaskBottomEnabled();
    }

    /** A blank title blocks the save. */
    public boolean hasUnit() {
        return isBlankLabel();
    }

    /** A position was chosen for the task (mask bit 8 clears it), so it is inserted there. */
    public boolean isPinned() {
        return this.position != -1;
    }
}
