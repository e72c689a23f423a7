/*
 * Function object bound to an HtmlExporter that renders a category's notes as an HTML table in the
 * given StringBuilder and returns the note count. A null list is replaced by the notes loaded for
 * the category id, or by an empty list when there is no category. An empty list writes nothing,
 * not even the title or the table tags. The Boolean adds a number column to both the heading row
 * and the data rows.
 */
package app.export;

import androidx.activity.m_2;
import app.function.QuintFunction;
import kotlin.Unit;
import app.presenter.ReminderHelper;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import java.util.ArrayList;

public final class NotesHtmlAppender extends FunctionReferenceImpl implements QuintFunction<StringBuilder, Boolean, String, CategoryEntry, ArrayList<NoteEntry2>, Integer> {
    public NotesHtmlAppender(HtmlExporter htmlExporter) {
        super(5, htmlExporter, HtmlExporter.class, "appendNotesInHtml", "appendNotesInHtml(Ljava/lang/StringBuilder;ZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder builder, Boolean numbered, String previous, CategoryEntry category, ArrayList items) {
        boolean showNumber = numbered.booleanValue();

        ((HtmlExporter) this.receiver).getClass();

        // A list passed in is used as given, even when empty, and loading happens only for a null
        // list with a category.
        if (items == null && category != null) {
            ReminderHelper.getNoteModel();

            int id = category.id;
            items = NoteUpdater.getNoteRep().getSessions(id);
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        if (!items.isEmpty()) {
            if (category != null) {
                HtmlExporter.appendBoldTitle(builder, category.getTitle());
            }

            builder.append("<table cellpadding='10'>");

            builder.append("<tr align='left'>");

            if (showNumber) {
                HtmlExporter.appendTh(builder, m_2.E0().getBadgeText());
            }

            Unit unit = Unit.INSTANCE;

            HtmlExporter.appendTh(builder, m_2.E0().getName());
            HtmlExporter.appendTh(builder, m_2.E0().getHeadingText());

            builder.append("</tr>");

            int i = 0;
            int last = m_2.d0(items);

            if (last >= 0) {
                while (true) {
                    NoteEntry2 entry = (NoteEntry2) items.get(i);

                    // Even indexes get id 'even', so the first, third and fifth notes share that
                    // row id for striping.
                    if (i % 2 == 0) {
                        builder.append("<tr align='left' id='even'>");
                    } else {
                        builder.append("<tr align='left'>");
                    }

                    if (showNumber) {
                        builder.append("<td>");
                        // Numbers are 1-based, so index 0 is shown as 1.
                        HtmlExporter.appendNumbered(builder, i + 1);
                        builder.append("</td>");
                    }

                    HtmlExporter.appendTd(builder, entry.title);
                    builder.append(' ');
                    HtmlExporter.appendCellHtml(builder, entry.content);
                    builder.append("</tr>");

                    if (i == last) break;

                    i++;
                }
            }

            // The table is closed only inside the non-empty branch, which matches where it was
            // opened.
            builder.append("</table>");
        }

        return items.size();
    }
}
