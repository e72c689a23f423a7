/*
 * Writes one block of tasks as separator-delimited text into a StringBuilder. Entries come from
 * the category's children or from the given list. A title bar and a header row come before the
 * rows, and the flags add optional columns for number, priority and note. The constructor binds
 * this object as an eight-argument reference to HtmlExporter's appendTasksInCsv. The return value
 * is how many entries count for the block.
 */
package app.export;

import androidx.activity.m_2;
import app.function.OctFunction;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.settings.DateCache;
import java.util.ArrayList;

public final class CsvTaskWriter extends FunctionReferenceImpl implements OctFunction<StringBuilder, Boolean, Boolean, Boolean, Boolean, String, CategoryEntry, ArrayList<TaskEntry>, Integer> {
    public CsvTaskWriter(HtmlExporter htmlExporter) {
        super(8, htmlExporter, HtmlExporter.class, "appendTasksInCsv", "appendTasksInCsv(Ljava/lang/StringBuilder;ZZZZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder sb, Boolean all, Boolean priority, Boolean numbers, Boolean notes, String separator, CategoryEntry categoryEntry, ArrayList tasks) {
        boolean showAll = all;
        boolean showPriority = priority;
        boolean showNumbers = numbers;
        int notesFlag = notes ? 1 : 0;
        int itemCount;
        int index = 0;
        TaskEntryList list = categoryEntry != null ? categoryEntry.children : null;
        if (list == null) {
            ArrayList<TaskEntry> source = tasks;
            if (source == null) {
                source = new ArrayList<>();
            }
            list = new TaskEntryList(source);
        }
        if (showAll) {
            itemCount = list.size();
        } else {
            // Without showAll, entries counted by countDueNow are left out: 5 entries with 2 due
            // now give an itemCount of 3.
            itemCount = list.size() - list.countDueNow();
        }
        if (itemCount > 0) {
            ArrayList<TaskEntry> items = list.items;
            if (categoryEntry != null) {
                // The second argument counts the optional leading columns: 2 with both numbers and
                // priority, 1 with either, 0 with neither.
                HtmlExporter.appendTitleBar(sb, showNumbers && showPriority ? 2 : (showNumbers || showPriority) ? 1 : 0, categoryEntry.getTitle(), notesFlag, separator);
            }
            // header row
            if (showNumbers) {
                sb.append(m_2.E0().getBadgeText());
                sb.append(separator);
            }
            if (showPriority) {
                sb.append(m_2.E0().getColorText());
                sb.append(separator);
            }
            sb.append(m_2.E0().getName());
            if (notesFlag != 0) {
                sb.append(separator);
                sb.append(m_2.E0().getHeadingText());
            }
            sb.append((char) 10);
            // This is the last index the loop visits; a negative value skips the loop, leaving
            // only the title bar and header row.
            int lastIndex = m_2.d0(items);
            if (lastIndex >= 0) {
                while (true) {
                    TaskEntry taskEntry = items.get(index);
                    if (!taskEntry.isDueNow() || showAll) {
                        if (showNumbers) {
                            // Numbers come from the position in the full list, so hidden entries
                            // leave gaps. If entry 2 of 3 is due now and showAll is off, the rows
                            // read 1 and 3.
                            sb.append(index + 1);
                            sb.append(separator);
                        }
                        if (showPriority) {
                            // The priority value indexes priorityMarks directly, so it must lie
                            // within that array.
                            sb.append(DateCache.priorityMarks[taskEntry.priority]);
                            sb.append(separator);
                        }
                        HtmlExporter.appendQuoted(sb, taskEntry.title);
                        if (notesFlag != 0) {
                            sb.append(separator);
                            HtmlExporter.appendTrimmedQuoted(sb, taskEntry.note);
                        }
                        sb.append((char) 10);
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            }
        }
        return itemCount;
    }
}
