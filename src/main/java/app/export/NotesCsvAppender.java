/*
 * Function object bound to an HtmlExporter that writes one category's notes as delimited text into
 * a StringBuilder and returns how many notes there were. When no list is passed, notes are fetched
 * from the note repository by category id. The string argument named header serves as the field
 * separator, and the Boolean adds a leading number column.
 */
package app.export;

import androidx.activity.m_2;
import app.function.QuintFunction;
import app.presenter.ReminderHelper;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import java.util.ArrayList;

public final class NotesCsvAppender extends FunctionReferenceImpl implements QuintFunction<StringBuilder, Boolean, String, CategoryEntry, ArrayList<NoteEntry2>, Integer> {
    public NotesCsvAppender(HtmlExporter htmlExporter) {
        super(5, htmlExporter, HtmlExporter.class, "appendNotesInCsv", "appendNotesInCsv(Ljava/lang/StringBuilder;ZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder builder, Boolean previous, String header, CategoryEntry category, ArrayList items) {
        // Unboxing throws NullPointerException for a null Boolean. A true value adds the number
        // column to the heading and to each row.
        int hasHeader = previous.booleanValue() ? 1 : 0;

        ((HtmlExporter) this.receiver).getClass();

        // Only a null list triggers the load, so an empty list passed in writes nothing and
        // returns 0.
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
                HtmlExporter.appendTitleBar(builder, hasHeader, category.getTitle(), 1, header);
            }

            if (hasHeader != 0) {
                builder.append(m_2.E0().getBadgeText());
                builder.append(header);
            }

            builder.append(m_2.E0().getName());
            builder.append(header);
            builder.append(m_2.E0().getHeadingText());
            builder.append('\n');

            // Rows are written from index 0 until i equals the value from m_2.d0(items). Numbers
            // are 1-based, so the first row starts with 1 followed by the separator.
            int i = 0;
            int last = m_2.d0(items);

            if (last >= 0) {
                while (true) {
                    NoteEntry2 item = (NoteEntry2) items.get(i);

                    if (hasHeader != 0){
                        builder.append(i + 1);
                        builder.append(header);
                    }

                    HtmlExporter.appendQuoted(builder, item.title);
                    builder.append(header);
                    HtmlExporter.appendTrimmedQuoted(builder, item.content);

                    builder.append('\n');

                    if (i == last) break;

                    i++;
                }
            }
        }

        return items.size();
    }
}
