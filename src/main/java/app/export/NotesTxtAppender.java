/*
 * Function object bound to an HtmlExporter that writes a category's notes as plain text and
 * returns the note count. Notes come from the list argument, or from the note repository by
 * category id when the list is null, or else from an empty list. Each note is written as an
 * optional number, its title and its content, followed by a blank line.
 */
package app.export;

import androidx.activity.m_2;
import app.function.QuintFunction;
import app.presenter.ReminderHelper;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import java.util.ArrayList;

public final class NotesTxtAppender extends FunctionReferenceImpl implements QuintFunction<StringBuilder, Boolean, String, CategoryEntry, ArrayList<NoteEntry2>, Integer> {
    public NotesTxtAppender(HtmlExporter htmlExporter) {
        super(5, htmlExporter, HtmlExporter.class, "appendNotesInTxt", "appendNotesInTxt(Ljava/lang/StringBuilder;ZLjava/lang/String;Lcom/brariria/timeplanner/entries/CatEntry;Ljava/util/ArrayList;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder builder, Boolean numbered, String ending, CategoryEntry category, ArrayList items) {
        // The Boolean flag puts a 1-based number before each note.
        boolean showNumber = numbered.booleanValue();

        ((HtmlExporter) this.receiver).getClass();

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
                HtmlExporter.appendSectionTitle(builder, category.getTitle());
            }

            int index = 0;
            int last = m_2.d0(items);

            if (last >= 0) {
                while (true) {
                    NoteEntry2 item = (NoteEntry2) items.get(index);

                    if (showNumber) {
                        HtmlExporter.appendNumbered(builder, index + 1);
                    }

                    String title = item.title;

                    // Null and empty titles and contents are both skipped, so a note with neither
                    // still produces its number, if enabled, and the two newlines.
                    if (title != null) {
                        if (title.length() > 0) {
                            builder.append(title);
                        }
                    }

                    String content = item.content;

                    if (content != null) {
                        if (content.length() > 0) {
                            HtmlExporter.appendNote(builder, content);
                        }
                    }

                    // Two newlines leave an empty line between consecutive notes.
                    builder.append('\n');
                    builder.append('\n');

                    if (index == last) break;

                    index++;
                }
            }
        }

        return items.size();
    }
}
