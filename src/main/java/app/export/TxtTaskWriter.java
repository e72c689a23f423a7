/*
 * Writes one block of tasks as plain-text lines into a StringBuilder. It uses the same entry
 * source, showAll filtering and returned count as the CSV writer. An optional section title comes
 * first, then one line per shown entry with indent, number, check box, priority mark, title and
 * note as the flags ask, and a blank line ends the block. The constructor binds this object as an
 * eight-argument reference to HtmlExporter's appendTasksInTxt.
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

public final class TxtTaskWriter extends FunctionReferenceImpl implements OctFunction<StringBuilder, Boolean, Boolean, Boolean, Boolean, String, CategoryEntry, ArrayList<TaskEntry>, Integer> {
    public TxtTaskWriter(HtmlExporter htmlExporter) {
        super(
                8,
                htmlExporter, HtmlExporter.class,
                "appendTasksInTxt",
                "appendTasksInTxt(Ljava/lang/StringBuilder;ZZZZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(
            StringBuilder sb,
            Boolean all,
            Boolean priority,
            Boolean numbers,
            Boolean notes,
            String separator,
            CategoryEntry categoryEntry,
            ArrayList tasks) {
        boolean showAll = all;
        boolean showPriority = priority;
        boolean showNumbers = numbers;
        boolean showNotes = notes;
        int itemCount;
        int index = 0;
        // When the category has no children, entries come from tasks, then from an empty list.
        // With nothing to show, the count is 0 and nothing is appended.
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
            // Without showAll, due-now entries are subtracted from the count here and skipped in
            // the loop below.
            itemCount = list.size() - list.countDueNow();
        }
        if (itemCount > 0) {
            if (categoryEntry != null) {
                HtmlExporter.appendSectionTitle(sb, categoryEntry.getTitle());
            }
            ArrayList<TaskEntry> items = list.items;
            int lastIndex = m_2.d0(items);
            if (lastIndex >= 0) {
                while (true) {
                    TaskEntry taskEntry = items.get(index);
                    boolean isDueNow = taskEntry.isDueNow();
                    if (!isDueNow || showAll) {
                        int offset = taskEntry.offset;
                        if (offset != 0) {
                            // A nonzero offset picks its prefix from indents by that value, so
                            // offset must lie within that array.
                            sb.append(DateCache.indents[offset]);
                        }
                        if (showNumbers) {
                            // The number is the position in the full list, so skipped due-now
                            // entries leave gaps in the numbering.
                            HtmlExporter.appendNumbered(sb, index + 1);
                        }
                        // ballot box, checked or empty
                        if (showAll) {
                            // Reached only with showAll, which is the only mode that writes
                            // due-now entries.
                            sb.append(isDueNow ? '\u2611' : '\u2610');
                            sb.append(' ');
                        }
                        if (showPriority) {
                            sb.append(DateCache.priorityMarks[taskEntry.priority]);
                            sb.append(' ');
                        }
                        sb.append(taskEntry.title);
                        if (showNotes) {
                            HtmlExporter.appendNote(sb, taskEntry.note);
                        }
                        sb.append((char) 10);
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            }
            // Closes the block with an empty line, only when at least one entry counted.
            sb.append((char) 10);
        }
        return itemCount;
    }
}
