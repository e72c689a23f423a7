/*
 * Function object bound to an HtmlExporter that renders a category's tasks as an HTML table and
 * returns how many tasks qualify for output. Unless the first Boolean is set, tasks for which
 * isDueNow is true are left out of both the count and the rows. The other flags add priority
 * marks, a number column and a notes column. A count of zero writes nothing.
 */
package app.export;

import androidx.activity.m_2;
import app.core.AppContext;
import app.function.OctFunction;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.settings.DateCache;
import java.util.ArrayList;

public final class TasksHtmlAppender extends FunctionReferenceImpl implements OctFunction<StringBuilder, Boolean, Boolean, Boolean, Boolean, String, CategoryEntry, ArrayList<TaskEntry>, Integer> {
    public TasksHtmlAppender(HtmlExporter htmlExporter) {
        super(8, htmlExporter, HtmlExporter.class, "appendTasksInHtml", "appendTasksInHtml(Ljava/lang/StringBuilder;ZZZZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder builder, Boolean includeCompleted, Boolean showPriority, Boolean showNumber, Boolean showNotes, String ending, CategoryEntry category, ArrayList items) {
        boolean isCompleted = includeCompleted.booleanValue();
        boolean hasPriority = showPriority.booleanValue();
        boolean hasNumber = showNumber.booleanValue();
        boolean hasNotes = showNotes.booleanValue();

        ((HtmlExporter) this.receiver).getClass();

        TaskEntryList entries;

        // A category's own children take priority. The items argument, or an empty list, is used
        // only when there is no category or the category has no children.
        if (category == null || (entries = category.children) == null) {
            if (items == null) items = new ArrayList<>();

            entries = new TaskEntryList(items);
        }

        // Five tasks with two due now give 3 when the first flag is false and 5 when it is true.
        int count = isCompleted ? entries.size() : entries.size() - entries.countDueNow();

        if (count > 0) {
            ArrayList<TaskEntry> taskItems = entries.items;

            if (category != null) {
                HtmlExporter.appendBoldTitle(builder, category.getTitle());
            }

            builder.append("<table cellpadding='10'>");

            builder.append("<tr align='left'>");

            if (hasNumber) {
                HtmlExporter.appendTh(builder, m_2.E0().getBadgeText());
            }

            HtmlExporter.appendTh(builder, m_2.E0().getAuthorText());

            if (hasNotes) {
                HtmlExporter.appendTh(builder, m_2.E0().getHeadingText());
            }

            builder.append("</tr>");

            // Row numbers and the even-row stripe follow the list index, skipped tasks included,
            // so the shown numbers can jump, for example from 1 to 3.
            int i = 0;
            int last = m_2.d0(taskItems);

            if (last >= 0) {
                while (true) {
                    if (i % 2 == 0) {
                        builder.append("<tr align='left' id='even'>");
                    } else {
                        builder.append("<tr align='left'>");
                    }

                    TaskEntry task = taskItems.get(i);
                    boolean dueNow = task.isDueNow();

                    if (!dueNow || isCompleted) {

                        if (hasNumber) {
                            builder.append("<td>");

                            HtmlExporter.appendNumbered(builder, i + 1);
                            builder.append("</td>");
                        }

                        builder.append("<td>");

                        int offset = task.offset;

                        // Indent by five spaces per nesting level
                        if (offset != 0) {

                            int j = 0;
                            // An offset of 2 gives padding 10, so ten &nbsp; entities are written,
                            // and zero or negative offsets add none.
                            int padding = offset * 5;

                            if (padding > 0) {
                                while (true) {
                                    builder.append("&nbsp;");

                                    if (j == padding - 1) break;

                                    j++;
                                }
                            }
                        }

                        builder.append("<input type='checkbox' ");
                        // A task due now is shown with a checked box, which can only happen when
                        // the first flag is set.
                        if (dueNow) {
                            builder.append("checked");
                        }

                        builder.append(">");

                        if (hasPriority && task.priority > 0) {
                            builder.append("<font color='");
                            // Integer.toHexString gives the colour without a 0x prefix, and
                            // substring(2) drops its first two digits, which are the alpha for an
                            // opaque colour: 0xFFFF0000 gives ffff0000 and then ff0000. The
                            // priority indexes both priorityColors and priorityMarks, so it has to
                            // be a valid index into each.
                            builder.append(Integer.toHexString(AppContext.priorityColors[task.priority]).substring(2));
                            builder.append("'>");
                            builder.append(DateCache.priorityMarks[task.priority]);
                            builder.append("</font>");
                            builder.append(' ');
                        }

                        builder.append(task.title);
                        builder.append("</td>");

                        if (hasNotes) {
                            String note = task.note;

                            HtmlExporter.appendCellHtml(builder, note);
                        }

                        builder.append("</tr>");
                    }

                    if (i == last) break;

                    i++;
                }
            }

            builder.append("</table>");
        }

        return count;
    }
}
