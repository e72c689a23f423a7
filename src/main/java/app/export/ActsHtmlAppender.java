/*
 * Renders the acts of one category, or a given list, as an HTML table on a StringBuilder and
 * returns the number of rows. apply unboxes the numeric arguments of the generic nine-argument
 * interface and passes all nine to invoke. When no list is passed, invoke looks the acts up for
 * the category and time range. Header cells and row cells are added in the same order, and the
 * number and note columns appear only when their flags are set, so the columns line up.
 */
package app.export;

import androidx.activity.m_2;
import app.function.NonaFunction;
import kotlin.collections.EmptyList;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;

import java.util.List;

public final class ActsHtmlAppender extends kotlin.jvm.internal.FunctionReferenceImpl implements NonaFunction<StringBuilder, Integer, Long, Long, Boolean, Boolean, String, CategoryEntry, List<? extends BaseItem>, Integer> {
    public ActsHtmlAppender(HtmlExporter exporter) {
        // In the Kotlin function-reference constructor, 9 is the arity and exporter is the bound
        // receiver.
        super(9, exporter, HtmlExporter.class, "appendActsInHtml", "appendActsInHtml(Ljava/lang/StringBuilder;IJJZZLjava/lang/String;Lcom/brariria/timeplanner/entries/CategoryEntry;Ljava/util/List;)I", 0);
    }

    @Override
    public final Integer apply(StringBuilder stringBuilder, Integer integer, Long long1, Long long2, Boolean boolean1, Boolean boolean2, String string, CategoryEntry catEntry, List list) {
        return this.invoke(stringBuilder, integer.intValue(), long1.longValue(), long2.longValue(), boolean1, boolean2, string, catEntry, list);
    }

    final int invoke(StringBuilder sb, int categoryId, long from, long to, boolean showNotes, boolean showNumbers, String title, CategoryEntry category, List<? extends BaseItem> acts) {
        List activities;
        // With no list, acts are fetched only when a category is present. If there is no category,
        // or the lookup returns null, the empty list gives size 0 and nothing is appended.
        if (acts == null) {
            activities = category != null ? HtmlExporter.findActs(categoryId, category.id, from, to) : null;
            if (activities == null) activities = EmptyList.INSTANCE;
        } else {
            activities = acts;
        }

        int size = activities.size();
        if (size > 0) {
            // The names and details arrays run parallel to activities, so index i in each belongs
            // to the same item.
            String[] names = m_2.E0().getNameArray(activities);
            String[] details = m_2.E0().getDetailArray(activities);
            // Only for categoryId 4 are the details passed through replaceNewlinesIn with an HTML
            // line break.
            if (categoryId == 4) {
                HtmlExporter.replaceNewlinesIn(activities, details, "<br/>");
            }
            if (category != null) {
                HtmlExporter.appendBoldTitle(sb, category.getTitle());
            }
            sb.append("<table cellpadding='10'>");
            sb.append("<tr align='left'>");
            if (showNumbers) {
                HtmlExporter.appendTh(sb, m_2.E0().getBadgeText());
            }
            HtmlExporter.appendTh(sb, m_2.E0().getInfoText());
            HtmlExporter.appendTh(sb, m_2.E0().getValue());
            HtmlExporter.appendTh(sb, m_2.E0().getName());
            if (showNotes) {
                HtmlExporter.appendTh(sb, m_2.E0().getHeadingText());
            }
            sb.append("</tr>");
            for (int i = 0; i < size; ++i) {
                BaseItem item = (BaseItem) activities.get(i);
                // Indexes 0, 2, 4 and so on carry id='even', so the first row is striped and rows
                // alternate from there.
                if (i % 2 == 0) {
                    sb.append("<tr align='left' id='even'>");
                } else {
                    sb.append("<tr align='left'>");
                }
                if (showNumbers) {
                    sb.append("<td>");
                    // Numbers start at 1, so the item at index 0 is shown as 1.
                    HtmlExporter.appendNumbered(sb, i + 1);
                    sb.append("</td>");
                }
                HtmlExporter.appendTd(sb, names[i]);
                HtmlExporter.appendTd(sb, details[i]);
                HtmlExporter.appendTd(sb, item.title);
                if (showNotes) {
                    HtmlExporter.appendCellHtml(sb, item.label);
                }
                sb.append("</tr>");
            }
            sb.append("</table>");
        }
        // Returns the list size, which is 0 when nothing was written; the export tasks add these
        // counts to decide whether there is output.
        return size;
    }
}
