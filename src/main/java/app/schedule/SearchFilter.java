/*
 * Decides which app records pass a saved search, with one selector group per record kind
 * (categories, tasks, scheduled and logged activities, reminders, timers, notes, attachments) plus
 * an archive selector. Construction fills the selectors from two strings, and serialize writes the
 * groups back in that same fixed order. isEnabledFor decides whether a record's kind is searched
 * at all. matchesItem and matchesTask then test the record against its group, where an empty
 * selector imposes no restriction. findOption and sectionAt address the groups by index 0–7 in the
 * order serialize uses.
 */
package app.schedule;

import androidx.activity.m_2;
import app.collections.ArrayUtils;
import kotlin.collections.IntIterator;
import app.core.AppContext;
import app.lang.StringUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import kotlin.ranges.IntRange;
import app.text.StringSearch;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchFilter extends FilterRule {
    /**
     * Must stay declared above scheduled and logged: their SectionBase constructors copy this list
     * through SearchFilter.this, and field initializers run in declaration order, so moving it
     * below would hand null to the ArrayList copy.
     */
    public final ArrayList quantityUnitIds = NameTable.valuesOf(2);
    public final ArrayList valueUnitIds = NameTable.valuesOf(3);
    public final CategorySection categories = new SearchFilter.CategorySection();
    public final SearchFilter.TaskSection tasks = new SearchFilter.TaskSection();
    public final SearchFilter.ScheduledSection scheduled = new SearchFilter.ScheduledSection();
    public final SearchFilter.LoggedSection logged = new SearchFilter.LoggedSection();
    public final SearchFilter.ReminderSection reminders = new SearchFilter.ReminderSection();
    public final SearchFilter.TimerSection timers = new SearchFilter.TimerSection();
    public final SearchFilter.NoteSection notes = new SearchFilter.NoteSection();
    public final AttachmentSection attachments = new AttachmentSection();
    /**
     * Not part of any section group; the constructor finds it by its own prefix, serialize appends
     * it last, and isArchived reads its index 1.
     */
    public final BitmaskSelector archived = new BitmaskSelector("//archived=", OPTIONS);

    /**
     * Delegates with two empty strings, so the selectors keep what parseClauses sets for empty
     * input and the space-separated parse is skipped.
     */
    public SearchFilter(int defaultsMask) {
        this("", "");
    }

    /**
     * Inner rather than static because the constructor reads the outer unit lists; each section
     * copies them, so choosing units in one section leaves the other's list untouched.
     */
    public abstract class SectionBase extends SelectorGroup {
        public final ListSelector quantityUnit;
        public final ListSelector valueUnit;

        public SectionBase(String name) {
            super(name);
            this.quantityUnit = new ListSelector("quantity_unit=", new ArrayList(SearchFilter.this.quantityUnitIds));
            this.valueUnit = new ListSelector("value_unit=", new ArrayList(SearchFilter.this.valueUnitIds));
        }
    }

    public final class LoggedSection extends SectionBase {
        public final BitmaskSelector type;
        public final BitmaskSelector last;
        public final BitmaskSelector timeUnit;
        public final BitmaskSelector note;

        public final BitmaskSelector getType() {
            return this.type;
        }

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.type, this.quantityUnit, this.valueUnit, this.last, this.timeUnit, this.note};
        }

        public LoggedSection() {
            super("//logged_activities/");
            // Index order must match entry.flags, since matchesItem passes the flags straight in
            // as the index; flags 2 and 3 are also the values the unit checks test.
            String[] var3 = new String[]{"time_range", "time_value", "quantity", "value"};
            this.type = new BitmaskSelector("type=", var3);
            // Built without option names: matchesItem reads these masks as numbers, last as the
            // count of periods and timeUnit as 1 day, 2 week, 3 month, anything else year.
            this.last = new BitmaskSelector("last=", (String[])null);
            this.timeUnit = new BitmaskSelector("time_unit=", (String[])null);
            this.note = new BitmaskSelector("note=", OPTIONS);
        }
    }

    public final class ScheduledSection extends SectionBase {
        public final BitmaskSelector type;
        public final BitmaskSelector repeating;
        public final BitmaskSelector within;
        public final BitmaskSelector timeUnit;
        public final BitmaskSelector note;

        public final BitmaskSelector getType() {
            return this.type;
        }

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.type, this.quantityUnit, this.valueUnit, this.repeating, this.within, this.timeUnit, this.note};
        }

        public ScheduledSection() {
            super("//scheduled_activities/");
            // Index 4 is reached only from entry flags 10 in matchesItem; flags 0–3 map to indexes
            // 0–3.
            String[] var3 = new String[]{"time_range", "time_value", "quantity", "value", "event"};
            this.type = new BitmaskSelector("type=", var3);
            // matchesItem selects index 1 when entry.allDay is true and index 0 otherwise.
            var3 = new String[]{"one_time", "repeating"};
            this.repeating = new BitmaskSelector("repeating=", var3);
            // These masks are passed to matchesDateRange as startIndex and endIndex respectively.
            this.within = new BitmaskSelector("within=", (String[])null);
            this.timeUnit = new BitmaskSelector("time_unit=", (String[])null);
            this.note = new BitmaskSelector("note=", OPTIONS);
        }
    }

    public final class TaskSection extends SelectorGroup {
        public final BitmaskSelector priority;
        public final BitmaskSelector subtask;
        public final BitmaskSelector completed;
        public final BitmaskSelector scheduledOption;
        public final BitmaskSelector within;
        public final BitmaskSelector timeUnit;
        public final BitmaskSelector note;

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.priority, this.subtask, this.completed, this.scheduledOption, this.within, this.timeUnit, this.note};
        }

        public TaskSection() {
            super("//tasks/");
            // matchesTask uses task.priority directly as the index into these four names.
            String[] var2 = new String[]{"none", "*", "!", "!!"};
            this.priority = new BitmaskSelector("priority=", var2);
            // The same OPTIONS array backs both selectors; matchesTask picks index 0 for a task
            // with offset above zero and 1 otherwise, and for completed picks 1 when the task is
            // not completed.
            var2 = OPTIONS;
            this.subtask = new BitmaskSelector("subtask=", var2);
            this.completed = new BitmaskSelector("completed=", var2);
            // matchesTask derives these indexes from IdMultiMap, and filterWithin tests index 2
            // alone to decide about the within option.
            var2 = new String[]{"one_time", "repeating", "not_scheduled"};
            this.scheduledOption = new BitmaskSelector("scheduled=", var2);
            this.within = new BitmaskSelector("within=", (String[])null);
            this.timeUnit = new BitmaskSelector("time_unit=", (String[])null);
            this.note = new BitmaskSelector("note=", OPTIONS);
        }
    }

    /**
     * matchesItem picks subcategory index 0 when iconId is above zero, and description index 1
     * when the note is null or empty.
     */
    public static final class CategorySection extends SelectorGroup {
        public final BitmaskSelector subcategory;
        public final BitmaskSelector description;

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.subcategory, this.description};
        }

        public CategorySection() {
            super("//categories/");
            this.subcategory = new BitmaskSelector("subcategory=", OPTIONS);
            this.description = new BitmaskSelector("description=", OPTIONS);
        }
    }

    /**
     * With no selectors, matchesItem passes every NoteEntry2; only this group's enabled flag, read
     * in isEnabledFor, affects notes.
     */
    public static final class NoteSection extends SelectorGroup {
        @Override
        public final Selector[] getSelectors() {
            return new Selector[0];
        }

        public NoteSection() {
            super("//notes/");
        }
    }

    /**
     * matchesItem maps reminderMode -1 to index 0 and -2 to index 1; any other mode becomes -1.
     */
    public final class TimerSection extends SelectorGroup {
        public final BitmaskSelector type;

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.type};
        }

        public TimerSection() {
            super("//timers/");
            String[] var2 = new String[]{"stopwatch", "countdown"};
            this.type = new BitmaskSelector("type=", var2);
        }
    }

    public static final class ReminderSection extends SelectorGroup {
        public final BitmaskSelector strength;
        public final BitmaskSelector repeating;
        public final BitmaskSelector enabledOption;

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.strength, this.repeating, this.enabledOption};
        }

        public ReminderSection() {
            super("//reminders/");
            // matchesItem uses entry.type directly as the index into these names.
            String[] var2 = new String[]{"notification", "alarm", "alarm_captcha"};
            this.strength = new BitmaskSelector("strength=", var2);
            var2 = new String[]{"one_time", "repeating"};
            this.repeating = new BitmaskSelector("repeating=", var2);
            var2 = OPTIONS;
            // Index 1 is chosen when the entry's isFlagSet is false.
            this.enabledOption = new BitmaskSelector("enabled=", var2);
        }
    }

    public static final class AttachmentSection extends SelectorGroup {
        public final BitmaskSelector type;

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.type};
        }

        public AttachmentSection() {
            super("//attachments/");
            // Index 4 is the fallback: any type code not listed in matchesItem's switch counts as
            // the last name.
            String[] var2 = new String[]{"image", "audio", "video", "document", "other"};
            this.type = new BitmaskSelector("type=", var2);
        }
    }

    /**
     * startIndex is the within amount and endIndex the time unit; the range ends come from m_2.F1
     * and m_2.E1 on those masks and are converted to millis for overlapsRange. For an allDay
     * entry, day offsets from m_2.C1 are added to the start date one by one, and occursOn decides
     * each day.
     */
    public static final boolean matchesDateRange(SearchFilter filter, ActSchEntry entry, int startIndex, int endIndex) {
        boolean overlaps = entry.overlapsRange(
                LocalMillis.of(m_2.F1(endIndex)),
                LocalMillis.of(m_2.E1(startIndex, endIndex))
        );

        // Rejecting here means the per-day loop below only runs for entries that already overlap
        // the range.
        if (!overlaps) {
            return false;
        }

        // One-time entries only need to overlap; repeating ones must occur on a day of the range
        if (!entry.allDay) {
            return true;
        }

        LocalDate startDate = m_2.F1(endIndex);

        // The upper bound is the whole-day count between the two dates; for dates a week apart
        // Days.daysBetween gives 7.
        IntRange range = m_2.C1(
                0,
                Days.daysBetween(
                        startDate,
                        m_2.E1(startIndex, endIndex)
                ).getDays()
        );

        // The cast works because a Kotlin IntRange iterator is an IntIterator, letting nextInt
        // return unboxed day offsets.
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            if (entry.occursOn(startDate.plusDays(((IntIterator) iterator).nextInt()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first instanceof branch that matches wins, so a type extending a listed one is judged by
     * the earlier branch. Each branch returns false at its first failing selector, and reaching
     * the end returns true. Tasks are tested by matchesTask, not here; a record of none of the
     * handled types returns false.
     */
    @Override
    public final boolean matchesItem(Record item) {
        if (item instanceof CategoryEntry) {
            SearchFilter.CategorySection section = this.categories;
            CategoryEntry entry = (CategoryEntry) item;
            // An entry with iconId 0 or less selects index 1, so it fails when only index 0 is
            // chosen.
            if (!section.subcategory.isEmpty() && !section.subcategory.isSelected(entry.iconId <= 0 ? 1 : 0)) {
                return false;
            }

            if (!section.description.isEmpty()) {
                String note = entry.note;
                if (!section.description.isSelected(note == null || note.length() == 0 ? 1 : 0)) {
                    return false;
                }
            }
        } else if (item instanceof ActSchEntry) {
            SearchFilter.ScheduledSection section = this.scheduled;
            ActSchEntry entry = (ActSchEntry) item;
            if (!section.type.isEmpty()) {
                int typeIndex;
                // Flags 0–3 keep their value, flags 10 becomes the event index 4, and any other
                // flags become -1, which is handed to isSelected as is.
                switch (entry.flags) {
                    case 0:
                        typeIndex = 0;
                        break;
                    case 1:
                        typeIndex = 1;
                        break;
                    case 2:
                        typeIndex = 2;
                        break;
                    case 3:
                        typeIndex = 3;
                        break;
                    case 10:
                        typeIndex = 4;
                        break;
                    default:
                        typeIndex = -1;
                        break;
                }

                if (!section.type.isSelected(typeIndex)) {
                    return false;
                }
            }

            // Applies only when units were chosen, the type selector reports isSet and the entry
            // is a quantity entry (flags 2); then its labelIndex must be one of the chosen ids.
            if (!section.quantityUnit.isNone()
                    && section.getType().isSet() && entry.flags == 2
                    && !section.quantityUnit.chosen.contains(entry.labelIndex)) {
                return false;
            }

            if (!section.valueUnit.isNone()
                    && section.getType().isSet() && entry.flags == 3
                    && !section.valueUnit.chosen.contains(entry.labelIndex)) {
                return false;
            }

            // Either failure rejects: the repeating choice must match allDay, and when within is
            // set the entry must pass matchesDateRange with the within and timeUnit masks.
            if (!section.repeating.isEmpty() && !section.repeating.isSelected(entry.allDay ? 1 : 0)
                    || !section.within.isEmpty() && !matchesDateRange(this, entry, section.within.mask, section.timeUnit.mask)) {
                return false;
            }

            if (!section.note.isEmpty()) {
                // The note test reads the entry's label: a null or empty label selects index 1.
                String note = entry.label;
                if (!section.note.isSelected(note == null || note.length() == 0 ? 1 : 0)) {
                    return false;
                }
            }
        } else if (item instanceof ActLogEntry) {
            SearchFilter.LoggedSection section = this.logged;
            ActLogEntry entry = (ActLogEntry) item;
            // Unlike the scheduled branch, the raw flags value is the index, with no remapping.
            if (!section.type.isEmpty() && !section.type.isSelected(entry.flags)) {
                return false;
            }

            if (!section.quantityUnit.isNone()
                    && section.getType().isSet() && entry.flags == 2
                    && !section.quantityUnit.chosen.contains(entry.labelIndex)) {
                return false;
            }

            if (!section.valueUnit.isNone()
                    && section.getType().isSet() && entry.flags == 3
                    && !section.valueUnit.chosen.contains(entry.labelIndex)) {
                return false;
            }

            // Example: amount 3 with unit 2 keeps entries starting from the week start two weeks
            // before the current week up to, but not including, next week's start. An amount of 0
            // with unit 1 sets both bounds to tomorrow, so no entry passes.
            if (!section.last.isEmpty()) {
                long startMillis = LocalMillis.of(entry.getStartDate());
                int amount = section.last.mask;
                int unit = section.timeUnit.mask;

                // Range covers the current period and the (amount - 1) periods before it
                long fromMillis;
                if (unit == 1) {
                    fromMillis = LocalMillis.of(new LocalDate().minusDays(amount - 1));
                } else if (unit == 2) {
                    fromMillis = LocalMillis.of(AppContext.startOfWeek(new LocalDate()).minusWeeks(amount - 1));
                } else if (unit == 3) {
                    fromMillis = LocalMillis.of(new LocalDate().withDayOfMonth(1).minusMonths(amount - 1));
                } else {
                    fromMillis = LocalMillis.of(new LocalDate().withDayOfYear(1).minusYears(amount - 1));
                }

                // The lower bound is inclusive: an entry starting exactly at fromMillis is kept.
                if (startMillis < fromMillis) {
                    return false;
                }

                long untilMillis;
                if (unit == 1) {
                    untilMillis = LocalMillis.of(new LocalDate().plusDays(1));
                } else if (unit == 2) {
                    untilMillis = LocalMillis.of(AppContext.startOfWeek(new LocalDate()).plusWeeks(1));
                } else if (unit == 3) {
                    untilMillis = LocalMillis.of(new LocalDate().withDayOfMonth(1).plusMonths(1));
                } else {
                    untilMillis = LocalMillis.of(new LocalDate().withDayOfYear(1).plusYears(1));
                }

                // The upper bound is exclusive, so an entry starting at the next period's start is
                // rejected.
                if (startMillis >= untilMillis) {
                    return false;
                }
            }

            if (!section.note.isEmpty()) {
                String note = entry.label;
                if (!section.note.isSelected(note == null || note.length() == 0 ? 1 : 0)) {
                    return false;
                }
            }
        } else if (item instanceof BaseEntry) {
            SearchFilter.ReminderSection section = this.reminders;
            BaseEntry entry = (BaseEntry) item;
            // Any one failing selector rejects: strength uses entry.type as index, repeating picks
            // 1 for a repeating entry, and enabled picks 1 when isFlagSet is false.
            if (!section.strength.isEmpty() && !section.strength.isSelected(entry.type)
                    || !section.repeating.isEmpty() && !section.repeating.isSelected(entry.isRepeating() ? 1 : 0)
                    || !section.enabledOption.isEmpty() && !section.enabledOption.isSelected(!entry.isFlagSet() ? 1 : 0)) {
                return false;
            }
        } else if (item instanceof PendingItem) {
            SearchFilter.TimerSection section = this.timers;
            PendingItem entry = (PendingItem) item;
            if (!section.type.isEmpty()) {
                int typeIndex = -1;
                int mode = entry.reminderMode;
                if (mode == -2) {
                    typeIndex = 1;
                } else if (mode == -1) {
                    typeIndex = 0;
                }

                if (!section.type.isSelected(typeIndex)) {
                    return false;
                }
            }

            // When only one archive state is selected, the timer's category must be found in that state
            boolean categoryFound;
            if (this.isArchived() != this.archived.isSelected(0)) {
                if (this.isArchived()) {
                    // In archived mode the category must resolve through ModeRegistry.modeOf.
                    categoryFound = ModeRegistry.modeOf(entry.category.id) != null;
                } else {
                    int categoryId = entry.category.id;
                    // Category id -2 stands for CategoryEntry.ARCHIVE; any other id must be found
                    // among ModeRegistry.systemModes.
                    categoryFound = (categoryId == -2 ? CategoryEntry.ARCHIVE : ModeRegistry.systemModes.findById(categoryId)) != null;
                }
            } else {
                categoryFound = true;
            }

            if (!categoryFound) {
                return false;
            }
        } else if (item instanceof NoteEntry2) {
            // Notes have no filter options
        } else {
            // Any record type not handled above is rejected rather than passed.
            if (!(item instanceof AttachedFile)) {
                return false;
            }

            AttachmentSection section = this.attachments;
            AttachedFile file = (AttachedFile) item;
            if (!section.type.isEmpty()) {
                // Codes 8–12 give index 3, 13–14 give 1, 15 gives 2 and 18–20 give 0; any other
                // code, such as 16, keeps 4.
                int typeIndex = 4;
                switch (file.getTypeCode()) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        typeIndex = 3;
                        break;
                    case 13:
                    case 14:
                        typeIndex = 1;
                        break;
                    case 15:
                        typeIndex = 2;
                        break;
                    case 18:
                    case 19:
                    case 20:
                        typeIndex = 0;
                        break;
                    default:
                        break;
                }

                if (!section.type.isSelected(typeIndex)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * While no section is enabled, every handled record type is searched; once any is enabled,
     * only types whose own section is enabled pass. Any other record type returns false.
     */
    public final boolean isEnabledFor(Record item) {
        if (item instanceof CategoryEntry) {
            return !this.isAnyEnabled() || this.categories.enabled;
        } else if (item instanceof TaskEntry) {
            return !this.isAnyEnabled() || this.tasks.enabled;
        } else if (item instanceof ActSchEntry) {
            return !this.isAnyEnabled() || this.scheduled.enabled;
        } else if (item instanceof ActLogEntry) {
            return !this.isAnyEnabled() || this.logged.enabled;
        } else if (item instanceof BaseEntry) {
            return !this.isAnyEnabled() || this.reminders.enabled;
        } else if (item instanceof PendingItem) {
            return !this.isAnyEnabled() || this.timers.enabled;
        } else if (item instanceof NoteEntry2) {
            return !this.isAnyEnabled() || this.notes.enabled;
        }

        return item instanceof AttachedFile && (!this.isAnyEnabled() || this.attachments.enabled);
    }

    /**
     * True as soon as one of the eight groups is enabled; isEnabledFor treats all false as
     * searching every kind.
     */
    public final boolean isAnyEnabled() {
        return this.categories.enabled || this.tasks.enabled || this.scheduled.enabled || this.logged.enabled
                || this.reminders.enabled || this.timers.enabled || this.notes.enabled || this.attachments.enabled;
    }

    /**
     * Returns null for an unknown key, for index 6, and for any key at an index outside 0–7 other
     * than the archived prefix. Indexes 0, 5, 7 and the default compare through
     * StringUtils.matchesKey, while 1–4 need the exact key text.
     */
    public final Selector findOption(int sectionIndex, String key) {
        Selector result = null;
        switch (sectionIndex) {
            case 0:
                if (StringUtils.matchesKey(key, "subcategory=")) {
                    result = this.categories.subcategory;
                } else if (StringUtils.matchesKey(key, "description=")) {
                    result = this.categories.description;
                }
                break;

            case 1:
                // A Java switch on a null String throws NullPointerException, so indexes 1–4 need
                // a non-null key.
                switch (key) {
                    case "priority=":
                        result = this.tasks.priority;
                        break;
                    case "subtask=":
                        result = this.tasks.subtask;
                        break;
                    case "completed=":
                        result = this.tasks.completed;
                        break;
                    case "scheduled=":
                        result = this.tasks.scheduledOption;
                        break;
                    case "within=":
                        result = this.tasks.within;
                        break;
                    case "time_unit=":
                        result = this.tasks.timeUnit;
                        break;
                    case "note=":
                        result = this.tasks.note;
                        break;
                }
                break;

            case 2:
                switch (key) {
                    case "type=":
                        result = this.scheduled.type;
                        break;
                    case "quantity_unit=":
                        result = this.scheduled.quantityUnit;
                        break;
                    case "value_unit=":
                        result = this.scheduled.valueUnit;
                        break;
                    case "repeating=":
                        result = this.scheduled.repeating;
                        break;
                    case "within=":
                        result = this.scheduled.within;
                        break;
                    case "time_unit=":
                        result = this.scheduled.timeUnit;
                        break;
                    case "note=":
                        result = this.scheduled.note;
                        break;
                }
                break;

            case 3:
                switch (key) {
                    case "type=":
                        result = this.logged.type;
                        break;
                    case "quantity_unit=":
                        result = this.logged.quantityUnit;
                        break;
                    case "value_unit=":
                        result = this.logged.valueUnit;
                        break;
                    case "last=":
                        result = this.logged.last;
                        break;
                    case "time_unit=":
                        result = this.logged.timeUnit;
                        break;
                    case "note=":
                        result = this.logged.note;
                        break;
                }
                break;

            case 4:
                switch (key) {
                    case "strength=":
                        result = this.reminders.strength;
                        break;
                    case "repeating=":
                        result = this.reminders.repeating;
                        break;
                    case "enabled=":
                        result = this.reminders.enabledOption;
                        break;
                }
                break;

            case 5:
                if (StringUtils.matchesKey(key, "type=")) {
                    result = this.timers.type;
                }
                break;

            case 6:
                break;

            case 7:
                if (StringUtils.matchesKey(key, "type=")) {
                    result = this.attachments.type;
                }
                break;

            // Reached by any index other than 0–7, including negative ones; the archived selector
            // is found only this way.
            default:
                if (StringUtils.matchesKey(key, "//archived=")) {
                    result = this.archived;
                }
                break;
        }

        return result;
    }

    /**
     * Any index other than 0–6, including negative or too large ones, yields attachments; the
     * archived selector has no index here.
     */
    public final SelectorGroup sectionAt(int sectionIndex) {
        SelectorGroup var2;
        switch (sectionIndex) {
            case 0:
                var2 = this.categories;
                break;
            case 1:
                var2 = this.tasks;
                break;
            case 2:
                var2 = this.scheduled;
                break;
            case 3:
                var2 = this.logged;
                break;
            case 4:
                var2 = this.reminders;
                break;
            case 5:
                var2 = this.timers;
                break;
            case 6:
                var2 = this.notes;
                break;
            default:
                var2 = this.attachments;
        }

        return var2;
    }

    /**
     * An empty archived selector counts as archived, as does a selection that includes index 1.
     */
    public final boolean isArchived() {
        return this.archived.isEmpty() || this.archived.isSelected(1);
    }

    /**
     * schedules supplies the ActSchEntry objects that linked schedule ids are looked up in. Each
     * task option returns false at its first failure, in the order of the section's selectors.
     */
    public final boolean matchesTask(TaskEntry task, List<ActSchEntry> schedules) {
        SearchFilter.TaskSection section = this.tasks;
        if (!section.priority.isEmpty() && !section.priority.isSelected(task.priority)) {
            return false;
        }

        // A task with offset above zero selects index 0, any other selects index 1.
        if (!section.subtask.isEmpty() && !section.subtask.isSelected(task.offset > 0 ? 0 : 1)) {
            return false;
        }

        if (!section.completed.isEmpty() && !section.completed.isSelected(!task.isCompleted() ? 1 : 0)) {
            return false;
        }

        if (!section.scheduledOption.isEmpty()) {
            long taskId = task.id;
            // 0 = one time, 1 = repeating, 2 = not scheduled
            int scheduledIndex;
            // A task id found by containsValue counts as repeating. Otherwise each long array in
            // IdMultiMap.index is scanned from the position m_2.e0 gives down to 0, and a hit
            // means one time.
            if (!IdMultiMap.containsValue(taskId)) {
                boolean found = false;
                for (int index = m_2.e0(IdMultiMap.index); -1 < index; index--) {
                    long[] ids = IdMultiMap.index.valueAt(index);
                    // Null arrays in the index are skipped, not treated as a match.
                    if (ids != null && ArrayUtils.contains(taskId, ids)) {
                        found = true;
                        break;
                    }
                }
                scheduledIndex = found ? 0 : 2;
            } else {
                scheduledIndex = 1;
            }

            if (!section.scheduledOption.isSelected(scheduledIndex)) {
                return false;
            }
        }

        if (!section.within.isEmpty()) {
            int amount = section.within.mask;
            int unit = section.timeUnit.mask;
            ArrayList scheduleIds = IdMultiMap.findKeys(task.id);
            // Tasks without linked schedules pass; otherwise one linked schedule must fall in the range
            if (!scheduleIds.isEmpty()) {
                ArrayList<ActSchEntry> linked = new ArrayList<>();
                // Only schedules whose id is among the linked ids count; if none of the given list
                // is linked, anyInRange stays false and the task is rejected.
                for (ActSchEntry schedule : schedules) {
                    if (scheduleIds.contains(schedule.id)) {
                        linked.add(schedule);
                    }
                }

                boolean anyInRange = false;
                for (ActSchEntry schedule : linked) {
                    // Uses the same amount and unit masks as the scheduled section's within check.
                    if (matchesDateRange(this, schedule, amount, unit)) {
                        anyInRange = true;
                        break;
                    }
                }

                if (!anyInRange) {
                    return false;
                }
            }
        }

        if (!section.note.isEmpty()) {
            String note = task.note;
            if (!section.note.isSelected(note == null || note.length() == 0 ? 1 : 0)) {
                return false;
            }
        }

        // matchesRecord runs only after every task option has passed.
        return this.matchesRecord(task);
    }

    /**
     * Returns false only for the tasks section's within= key when scheduled= has index 2 selected
     * and neither 0 nor 1; every other section or key returns true.
     */
    public final boolean filterWithin(int sectionIndex, String key) {
        if (sectionIndex != 1 || !StringUtils.matchesKey(key, "within=")) {
            return true;
        }

        Selector selector = this.findOption(1, "scheduled=");
        if (selector == null) {
            return true;
        }

        if (selector.isSelected(0) || selector.isSelected(1)) {
            return true;
        }

        return !selector.isSelected(2);
    }

    /**
     * The group order here is the index order used by sectionAt and findOption, with the archived
     * selector always written last.
     */
    public final String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.categories.toText());
        sb.append(this.tasks.toText());
        sb.append(this.scheduled.toText());
        sb.append(this.logged.toText());
        sb.append(this.reminders.toText());
        sb.append(this.timers.toText());
        sb.append(this.notes.toText());
        sb.append(this.attachments.toText());
        this.archived.appendTo(sb);
        return sb.toString();
    }

    /**
     * Chains through this(0) to the two-string constructor with empty strings.
     */
    public SearchFilter() {
        this(0);
    }

    /**
     * The id is set to -1 and the first string goes through parseClauses before the second is
     * read. Space-separated parts then re-parse the groups their prefixes name, so they apply
     * after parseClauses. A part matching no group prefix and not the archived prefix is ignored.
     */
    public SearchFilter(String input, String title) {
        this.id = -1;
        this.title2 = input;
        this.subtitle = title;
        parseClauses(input);
        // An empty title leaves every selector as parseClauses set it.
        if (this.subtitle.length() <= 0) {
            return;
        }

        // StringSearch.split divides the title at spaces; the result is cast to a List of strings.
        List<String> parts = (List<String>) StringSearch.split(this.subtitle, new char[]{' '});
        for (String part : parts) {
            if (part.startsWith(categories.name)) {
                categories.parseSelectors(part);
            } else if (part.startsWith(tasks.name)) {
                tasks.parseSelectors(part);
            } else if (part.startsWith(scheduled.name)) {
                scheduled.parseSelectors(part);
            } else if (part.startsWith(logged.name)) {
                logged.parseSelectors(part);
            } else if (part.startsWith(reminders.name)) {
                reminders.parseSelectors(part);
            } else if (part.startsWith(timers.name)) {
                timers.parseSelectors(part);
            } else if (part.startsWith(notes.name)) {
                notes.parseSelectors(part);
            } else if (part.startsWith(attachments.name)) {
                attachments.parseSelectors(part);
            } else if (part.startsWith(archived.prefix)) {
                // The archived part is not a group, so it is handed to the selector's own
                // parseSelection instead of parseSelectors.
                String cleaned = StringUtils.replace(part, "/", "", false);
                archived.parseSelection(cleaned);
            }
        }
    }
}
