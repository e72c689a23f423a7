/*
 * Parses and writes back the text of a bubble filter: a title plus space-separated clauses. Each
 * clause is routed by its prefix to the activities, tasks or timers section, or to the completed
 * selector. matchesItem checks a record against the selectors of its section, and allowsTask
 * checks the completed selector. toFileText rebuilds the text in a fixed order, and TaskGroup
 * stores that text as its cache key.
 */
package app.schedule;

import app.core.AppContext;
import app.text.StringSearch;
import app.lang.StringUtils;

import java.util.List;

public final class TodoFile extends FilterRule {

    public final ActivitiesSection activities = new ActivitiesSection();
    public final TasksSection tasks = new TasksSection();
    public final TimersSection timers = new TimersSection();
    public final BitmaskSelector completed = new BitmaskSelector("//completed=", OPTIONS);

    public TodoFile(String text) {
        parseTitle(text);
        parseClauses(this.title2);
        // Each clause of subtitle is matched against the section prefixes; a clause that matches
        // none of them is dropped.
        if (this.subtitle.length() > 0) {
            for (String clause : (List<String>) StringSearch.split(this.subtitle, new char[]{' '})) {
                if (clause.startsWith(this.activities.name)) {
                    this.activities.parseSelectors(clause);
                } else if (clause.startsWith(this.tasks.name)) {
                    this.tasks.parseSelectors(clause);
                } else if (clause.startsWith(this.timers.name)) {
                    this.timers.parseSelectors(clause);
                } else if (clause.startsWith(this.completed.prefix)) {
                    // Slashes are stripped from the completed clause before its selection is
                    // parsed.
                    this.completed.parseSelection(StringUtils.replace(clause, "/", "", false));
                }
            }
        }
    }

    public final boolean hasRepeatingActivities() {
        // True when the activities section is on and either no type is selected or option 2,
        // value, is among the selected ones.
        return this.activities.enabled && (this.activities.type.isEmpty() || this.activities.type.isSelected(2));
    }

    @Override
    public final boolean matchesItem(Record item) {
        // Records of a known kind pass unless a non-empty selector of their section rejects them;
        // any other record type fails.
        boolean r = true;
        if (item instanceof ActSchEntry) {
            ActSchEntry entry = (ActSchEntry) item;
            // All-day entries check option 1 of repeating, and the rest check option 0.
            if (!this.activities.repeating.isEmpty() && !this.activities.repeating.isSelected(entry.allDay ? 1 : 0)) {
                return false;
            }
            if (!this.activities.type.isEmpty()) {
                // the entry's kind mapped to the index of the "type=" option
                int option;
                // Example: flags 2 checks option 1, quantity, while flags 1 or any other unlisted
                // value checks -1.
                switch (entry.flags) {
                    case 0:
                        option = 0;
                        break;
                    case 2:
                        option = 1;
                        break;
                    case 3:
                        option = 2;
                        break;
                    default:
                        option = -1;
                        break;
                }
                if (!this.activities.type.isSelected(option)) {
                    return false;
                }
            }
        } else if (item instanceof ActLogEntry) {
            ActLogEntry entry = (ActLogEntry) item;
            if (!this.activities.type.isEmpty()) {
                // the entry's kind mapped to the index of the "type=" option
                int option;
                switch (entry.level()) {
                    case 0:
                        option = 0;
                        break;
                    case 2:
                        option = 1;
                        break;
                    case 3:
                        option = 2;
                        break;
                    default:
                        option = -1;
                        break;
                }
                if (!this.activities.type.isSelected(option)) {
                    return false;
                }
            }
        } else if (item instanceof TaskEntry) {
            // A task passes when no priority is selected or when its priority value is selected as
            // an option index; for example, priority 3 matches "!!".
            if (!this.tasks.priority.isEmpty() && !this.tasks.priority.isSelected(((TaskEntry) item).priority)) {
                return false;
            }
        } else if (item instanceof PendingItem) {
            if (!this.timers.type.isEmpty()) {
                // -2 is a stopwatch, -1 a countdown
                int option;
                // Example: mode -2 checks option 1, countdown, and -1 checks option 0, stopwatch.
                switch (((PendingItem) item).reminderMode) {
                    case -2:
                        option = 1;
                        break;
                    case -1:
                        option = 0;
                        break;
                    default:
                        option = -1;
                        break;
                }
                if (!this.timers.type.isSelected(option)) {
                    return false;
                }
            }
        } else {
            r = false;
        }
        return r;
    }

    public final Selector getSettingFor(int line, String clause) {
        Selector out = null;
        if (line != 0) {
            if (line != 1) {
                if (line != 2) {
                    if (AppContext.areEqual(clause, "//completed=")) {
                        out = this.completed;
                    }
                } else if (AppContext.areEqual(clause, "type=")) {
                    out = this.timers.type;
                }
            } else if (AppContext.areEqual(clause, "priority=")) {
                out = this.tasks.priority;
            }
        } else if (AppContext.areEqual(clause, "repeating=")) {
            out = this.activities.repeating;
        } else if (AppContext.areEqual(clause, "type=")) {
            out = this.activities.type;
        }
        return out;
    }

    public final boolean allowsTask(ScheduleItem item) {
        // With no completed option selected every item passes; otherwise items that are not
        // completed-idle check option 1, and completed-idle ones check option 0.
        return this.completed.isEmpty() || this.completed.isSelected(!item.isCompletedIdle() ? 1 : 0);
    }

    public final String toFileText() {
        StringBuilder sb = new StringBuilder();
        // The title line comes first only when it is non-empty; the three sections and the
        // completed selector always follow in this fixed order.
        if (this.title2.length() > 0) {
            sb.append(this.title2);
            sb.append('\n');
        }
        sb.append(this.activities.toText());
        sb.append(this.tasks.toText());
        sb.append(this.timers.toText());
        this.completed.appendTo(sb);
        return sb.toString();
    }

    public static final class ActivitiesSection extends SelectorGroup {
        public final BitmaskSelector repeating = new BitmaskSelector("repeating=", new String[]{"one_time", "repeating"});
        public final BitmaskSelector type = new BitmaskSelector("type=", new String[]{"time", "quantity", "value"});

        public ActivitiesSection() {
            super("//activities/");
        }

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.repeating, this.type};
        }

        @Override
        public final void toggleEnabled() {
            // After toggling the section, all its selections are cleared by zeroing both masks.
            super.toggleEnabled();
            this.repeating.mask = 0;
            this.type.mask = 0;
        }
    }

    public static final class TasksSection extends SelectorGroup {
        public final BitmaskSelector priority = new BitmaskSelector("priority=", new String[]{"none", "*", "!", "!!"});

        public TasksSection() {
            super("//tasks/");
        }

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.priority};
        }

        @Override
        public final void toggleEnabled() {
            // Toggling also zeroes the priority mask.
            super.toggleEnabled();
            this.priority.mask = 0;
        }
    }

    public static final class TimersSection extends SelectorGroup {
        public final BitmaskSelector type = new BitmaskSelector("type=", new String[]{"stopwatch", "countdown"});

        public TimersSection() {
            super("//timers/");
        }

        @Override
        public final Selector[] getSelectors() {
            return new Selector[]{this.type};
        }

        @Override
        public final void toggleEnabled() {
            // As in the other sections, toggling zeroes the type mask.
            super.toggleEnabled();
            this.type.mask = 0;
        }
    }

    static {
        new EmptyHolder();
    }

    public static final class EmptyHolder {}

    /* The names the preferences manager uses for the logged-activities and timers sections and the text. */
    public final ActivitiesSection logging = activities;
    public final TimersSection timer = timers;

    public final String serialize() {
        // Gives the same text as toFileText.
        return toFileText();
    }
}
