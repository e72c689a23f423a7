/*
 * Writes items as aligned plain-text rows into a StringBuilder, as a nine-argument function
 * reference bound to an HtmlExporter. apply uses the given items, or loads them by type, category
 * id and range when items is null. It adds a section title for a category, then writes each item
 * in turn. Each row holds an optional padded number, name and detail columns padded to the widest
 * entry plus three spaces, the title and an optional note. apply returns the item count.
 */
package app.export;

import androidx.activity.m_2;
import kotlin.collections.EmptyList;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.function.NonaFunction;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.core.AppContext;

import java.util.List;

/**
 * Reference to HtmlExporter's appendActsInTxt.
 */
public final class TxtActsWriter extends FunctionReferenceImpl
    implements NonaFunction<StringBuilder, Integer, Long, Long, Boolean, Boolean, String, CategoryEntry, List<? extends BaseItem>, Integer> {

  public TxtActsWriter(HtmlExporter exporter) {
    super(9, exporter, HtmlExporter.class, "appendActsInTxt",
        "appendActsInTxt(Ljava/lang/StringBuilder;IJJZZLjava/lang/String;Lcom/example/timeplanner/entries/CatEntry;Ljava/util/List;)I", 0);
  }

  @Override
  public final Integer apply(StringBuilder builder, Integer type, Long startId, Long endId, Boolean withNote,
                             Boolean withCount, String separator, CategoryEntry category, List items) {
    final int typeValue = type.intValue();
    final long start = startId.longValue();
    final long end = endId.longValue();
    final boolean note = withNote;
    final boolean counted = withCount;

    List bigItems;
    if (items == null) {
      if (category != null) {
        bigItems = HtmlExporter.loadList(typeValue, category.id, start, end);
      } else {
        bigItems = null;
      }
      // A null category or a null loadList result falls back to the empty list, so nothing is
      // written and 0 is returned.
      if (bigItems == null) {
        bigItems = EmptyList.INSTANCE;
      }
    } else {
      bigItems = items;
    }

    final int count = bigItems.size();
    if (count > 0) {
      if (category != null) {
        HtmlExporter.appendSectionTitle(builder, category.getTitle());
      }
      final String[] names = m_2.E0().getNameArray(bigItems);
      final String[] values = m_2.E0().getDetailArray(bigItems);
      // For type 4 the detail array is passed to replaceNewlinesIn with "; " before the widths are
      // measured, so the padding sees the changed strings.
      if (typeValue == 4) {
        HtmlExporter.replaceNewlinesIn(bigItems, values, "; ");
      }
      final int nameLen = HtmlExporter.maxLength(names);
      int valueLen = HtmlExporter.maxLength(values);
      // idxLen is the digit count of the item count. With 120 items it is 3, so item 7 gets two
      // spaces after its number.
      final int idxLen = String.valueOf(bigItems.size()).length();
      for (int idx = 0; idx < count; idx++) {
        final BaseItem item = (BaseItem) bigItems.get(idx);
        if (counted) {
          final int num = idx + 1;
          final int numLen = String.valueOf(num).length();
          HtmlExporter.appendNumbered(builder, num);
          final int padding = idxLen - numLen;
          for (int i = 0; i < padding; i++) {
            builder.append(' ');
          }
        }
        final String name = names[idx];
        final String value = values[idx];

        // pad the columns by their visible length
        int missingLen = nameLen - AppContext.plainText(name).length() + 3;
        builder.append(name);
        for (int i = 0; i < missingLen; i++) {
          builder.append(' ');
        }
        missingLen = valueLen - AppContext.plainText(value).length() + 3;
        builder.append(value);
        for (int i = 0; i < missingLen; i++) {
          builder.append(' ');
        }

        final String nameText = item.getTitle();
        // The emptiness check uses getTitle, while the appended text is the title field.
        if (nameText != null && nameText.length() != 0) {
          builder.append(item.title);
          builder.append(' ');
        }
        if (note) {
          HtmlExporter.appendNote(builder, item.label);
        }
        builder.append('\n');
        // The second newline leaves an empty line after each item.
        builder.append('\n');
      }
    }

    return count;
  }
}
