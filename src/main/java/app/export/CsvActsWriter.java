/*
 * Writes a list of items as separator-delimited rows into a StringBuilder, as a nine-argument
 * function reference bound to an HtmlExporter. apply unboxes its arguments and uses the given
 * items. When items is null, it loads them by type, category id and start/end range. It then
 * writes an optional title bar, one header row and one row per item, and returns how many items it
 * wrote.
 */
package app.export;

import androidx.activity.m_2;
import kotlin.collections.EmptyList;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.function.NonaFunction;
import kotlin.jvm.internal.FunctionReferenceImpl;

import java.util.List;

/**
 * Reference to HtmlExporter's appendActsInCsv.
 */
public final class CsvActsWriter extends FunctionReferenceImpl
    implements NonaFunction<StringBuilder, Integer, Long, Long, Boolean, Boolean, String, CategoryEntry, List<? extends BaseItem>, Integer> {

  public CsvActsWriter(HtmlExporter exporter) {
    super(9, exporter, HtmlExporter.class, "appendActsInCsv",
        "appendActsInCsv(Ljava/lang/StringBuilder;IJJZZLjava/lang/String;Lcom/example/timeplanner/entries/CatEntry;Ljava/util/List;)I", 0);
  }

  @Override
  public final Integer apply(StringBuilder builder, Integer type, Long startId, Long endId, Boolean withNote,
                             Boolean withCount, String separator, CategoryEntry category, List items) {
    final int typeValue = type.intValue();
    final long start = startId.longValue();
    final long end = endId.longValue();
    final boolean note = withNote.booleanValue();
    final boolean counted = withCount.booleanValue();

    // If items is null and either category is null or loadList returns null, the empty list is
    // used, so nothing is appended and 0 is returned.
    List bigItems = items;
    if (bigItems == null) {
      List loaded;
      if (category != null) {
        loaded = HtmlExporter.loadList(typeValue, category.id, start, end);
      } else {
        loaded = null;
      }
      bigItems = loaded == null ? EmptyList.INSTANCE : loaded;
    }

    final int count = bigItems.size();
    if (count > 0) {
      final String[] names = m_2.E0().getNameArray(bigItems);
      final String[] values = m_2.E0().getDetailArray(bigItems);
      if (category != null) {
        // The value passed to the title bar is 2 plus 1 when numbering is on, so counted=true
        // passes 3.
        HtmlExporter.appendTitleBar(builder, (counted ? 1 : 0) + 2, category.getTitle(), note, separator);
      }
      if (counted) {
        builder.append(m_2.E0().getBadgeText());
        builder.append(separator);
      }
      builder.append(m_2.E0().getInfoText());
      builder.append(separator);
      builder.append(m_2.E0().getValue());
      builder.append(separator);
      builder.append(m_2.E0().getName());
      if (note) {
        builder.append(separator);
        builder.append(m_2.E0().getHeadingText());
      }
      builder.append('\n');

      // Each row follows the header order: an optional 1-based number, the name and detail strings
      // at the same index as the item, the item's title, and, when note is set, its label through
      // appendTrimmedQuoted.
      for (int idx = 0; idx < count; idx++) {
        final BaseItem item = (BaseItem) bigItems.get(idx);
        if (counted) {
          builder.append(idx + 1);
          builder.append(separator);
        }
        HtmlExporter.appendQuoted(builder, names[idx]);
        builder.append(separator);
        HtmlExporter.appendQuoted(builder, values[idx]);
        builder.append(separator);
        HtmlExporter.appendQuoted(builder, item.title);
        if (note) {
          builder.append(separator);
          HtmlExporter.appendTrimmedQuoted(builder, item.label);
        }
        builder.append('\n');
      }
    }

    return count;
  }
}
