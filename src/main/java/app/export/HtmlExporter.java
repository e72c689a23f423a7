/*
 * Builds export text in two forms, comma-style quoted fields and HTML table markup, from static
 * helpers that each append to a caller's StringBuilder. It also starts exports by posting task
 * objects to the task queue from AppContext. Each export entry point applies its own defaults
 * bitmask to the position and selection arguments. It then either shows the pro offer when
 * TaskUtils.isUnpaid() is true or posts a task built from the resolved arguments. loadEntries
 * chooses between schedule entries and activity log entries by type and by whether a time range is
 * given.
 */
package app.export;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.activity.m_2;

import app.core.AppContext;

import app.presenter.ReminderHelper;

import app.assetpack.TaskUtils;

import kotlin.text.StringsKt;

import app.base.BaseDao;

import kotlin.coroutines.EmptyCoroutineContext;

import app.schedule.ActLogCache;
import app.schedule.SlotScheduler;
import app.schedule.ActSchEntry;

import app.richtext.ScaledSubscriptSpan;
import app.richtext.ScaledSuperscriptSpan;

import app.database.EntryStore;

import app.function.Supplier;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class HtmlExporter extends BaseDao {

	public static final Factory factory = new Factory();

	/**
	 * Walks entries from the last index down and rewrites target[i] only where entry i has allDay
	 * set. target must have at least entries.size() slots, and every entry must cast to
	 * ActSchEntry, or the index or the cast fails. Example: with two entries where only the second
	 * is all-day and replacement ", ", target[1] "a\nb" becomes "a, b" and target[0] is unchanged.
	 */
	public static void replaceNewlinesIn(List entries, String[] target, String replacement) {
		for(int i = entries.size() - 1; -1 < i; --i) {
			Object entry = entries.get(i);
			if(((ActSchEntry)entry).allDay) {
				target[i] = StringsKt.replace(target[i], "\n", replacement, false);
			}
		}
	}

	/**
	 * Null text appends nothing. Otherwise characters with code 32 or below are trimmed from both
	 * ends of the getQuotedText result, and the rest goes through appendQuoted.
	 */
	public static void appendTrimmedQuoted(StringBuilder stringBuilder, String text) {
		if(text != null) {
			String plainText = m_2.E0().getQuotedText(text);
			boolean skipped = false;
			int start = 0;
			int end = plainText.length() - 1;
			// skipped turns true once the first kept character is found: before that start
			// advances, after that end moves back. Example: "  ab " keeps indices 2 to 3, so "ab"
			// is quoted.
			while(start <= end) {
				int c = plainText.charAt((skipped ? end : start));
				boolean trimmed = Intrinsics.compare(c, 32) <= 0;
				if(!skipped) {
					if(!trimmed) {
						skipped = true;
					} else {
						++start;
					}

					continue;
				}

				if(!trimmed) {
					HtmlExporter.appendQuoted(stringBuilder, plainText.subSequence(start, end + 1).toString());
					return;
				}

				--end;
			}

			// Reached only when every character is trimmed or the text is empty: start has passed
			// end, so an empty quoted field is appended.
			HtmlExporter.appendQuoted(stringBuilder, plainText.subSequence(start, end + 1).toString());
			return;
		}

	}

	// Bits of defaults mark the arguments that take their default value.
	public static void exportItems(HtmlExporter exporter, boolean detailed, String file, String title, int position, ArrayList selection, int defaults) {
		// Example: defaults 24 sets both bits, so the task gets index -1 and no selection.
		int index = (defaults & 8) != 0 ? -1 : position;
		ArrayList items = (defaults & 16) != 0 ? null : selection;
		// An unpaid user sees only the pro offer, and no task is posted.
		if(TaskUtils.isUnpaid()) {
			m_2.Q().showProOffer();
		}
		else {
			EntryStore queue = AppContext.getTaskQueue();
			kotlin.Unit context = kotlin.Unit.INSTANCE;
			queue.post(new ExportEntriesTask(exporter, detailed, file, title, index, items, context));
		}
	}

	public static void exportRange(HtmlExporter exporter, int type, long id, long lastUpdated, boolean detailed, boolean grouped, String file, String title, int position, ArrayList selection, int defaults) {
		// This method uses bits 0x80 and 0x100, so one mask value means different arguments across
		// these entry points.
		int index = (defaults & 0x80) != 0 ? -1 : position;
		ArrayList items = (defaults & 0x100) != 0 ? null : selection;
		if(TaskUtils.isUnpaid()) {
			m_2.Q().showProOffer();
		}
		else {
			EntryStore queue = AppContext.getTaskQueue();
			kotlin.Unit context = kotlin.Unit.INSTANCE;
			ExportActsTask task = new ExportActsTask(exporter, type, id, lastUpdated, detailed, grouped, file, title, index, items, context);
			queue.post(task);
		}
	}

	public static void exportSelection(HtmlExporter exporter, int position, ArrayList selection, int defaults) {
		// exportSelection overwrites its own parameters: bit 1 sets position to -1 and bit 2 sets
		// selection to null.
		if((defaults & 1) != 0) {
			position = -1;
		}

		if((defaults & 2) != 0) {
			selection = null;
		}

		if(TaskUtils.isUnpaid()) {
			m_2.Q().showProOffer();
		}
		else {
			EntryStore queue = AppContext.getTaskQueue();
			kotlin.Unit context = kotlin.Unit.INSTANCE;
			LoadActsTask task = new LoadActsTask(exporter, position, selection, context);
			queue.post(task);
		}
	}

	/**
	 * Zero or negative counts add no padding. Example: before 2, after 0, padding "," and title
	 * "Log" give ",,---------- Log ----------\n".
	 */
	public static void appendPaddedTitle(StringBuilder stringBuilder, int before, String title, int after, String padding) {
		for(int i = 1; i <= before; ++i) {
			stringBuilder.append(padding);
		}

		stringBuilder.append("----------");
		stringBuilder.append(' ');
		stringBuilder.append(title);
		stringBuilder.append(' ');
		stringBuilder.append("----------");
		for(int i = 1; i <= after; ++i) {
			stringBuilder.append(padding);
		}

		stringBuilder.append('\n');
	}

	/**
	 * The HTML form of the dashed frame ends with <br/> rather than a newline and writes the title
	 * as given.
	 */
	public static void appendBoldTitle(StringBuilder stringBuilder, String title) {
		stringBuilder.append("----------");
		stringBuilder.append(' ');
		stringBuilder.append("<b>");
		stringBuilder.append(title);
		stringBuilder.append("</b>");
		stringBuilder.append(' ');
		stringBuilder.append("----------");
		stringBuilder.append("<br/>");
	}

	public static void exportRecords(HtmlExporter exporter, boolean detailed, boolean noteRep, boolean titleBar, boolean grouped, String file, String title, int position, ArrayList selection, int defaults) {
		// Here bit 0x40 resets the position and bit 128 drops the selection.
		int index = (defaults & 0x40) != 0 ? -1 : position;
		ArrayList items = (defaults & 128) != 0 ? null : selection;
		if(TaskUtils.isUnpaid()) {
			m_2.Q().showProOffer();
		}
		else {
			EntryStore queue = AppContext.getTaskQueue();
			kotlin.Unit context = kotlin.Unit.INSTANCE;
			ExportRecordsTask task = new ExportRecordsTask(exporter, detailed, noteRep, titleBar, grouped, file, title, index, items, context);
			queue.post(task);
		}
	}

	/**
	 * The td pair is always written, and null html gives an empty cell. The styleText result is
	 * trimmed as in appendTrimmedQuoted. Its spans then become tags one span type at a time, and
	 * newlines become <br/>.
	 */
	public static void appendCellHtml(StringBuilder stringBuilder, String html) {
		stringBuilder.append("<td>");
		if(html != null) {
			CharSequence htmlText = m_2.E0().styleText(html);
			boolean skipped = false;
			int start = 0;
			int end = htmlText.length() - 1;
			while(start <= end) {
				int c = htmlText.charAt((skipped ? end : start));
				boolean trimmed = Intrinsics.compare(c, 32) <= 0;
				if(!skipped) {
					if(!trimmed) {
						skipped = true;
					} else {
						++start;
					}

					continue;
				}

				// The loop breaks instead of appending, so start and end bound the trimmed text
				// used below.
				if(!trimmed) {
					break;
				}

				--end;
			}

			CharSequence trimmedText = htmlText.subSequence(start, end + 1);
			SpannableStringBuilder trimmedSpans = new SpannableStringBuilder(trimmedText);
			StyleSpan[] styleSpans = trimmedSpans.getSpans(0, trimmedText.length(), StyleSpan.class);
			for(StyleSpan span : styleSpans) {
				int spanStart = trimmedSpans.getSpanStart(span);
				int spanEnd = trimmedSpans.getSpanEnd(span);
				// Each span's bounds are read just before use, and SpannableStringBuilder shifts
				// spans when text is inserted, so earlier tags keep later offsets in step. After
				// the opening tag goes in at spanStart, the old end lies three characters later,
				// hence spanEnd + 3. Style 1 is bold and 2 is italic; any other style, such as
				// bold italic 3, is removed with no tags.
				trimmedSpans.removeSpan(span);
				if(span.getStyle() == 1) {
					trimmedSpans.insert(spanStart, "<b>");
					trimmedSpans.insert(spanEnd + 3, "</b>");
				}
				else if(span.getStyle() == 2) {
					trimmedSpans.insert(spanStart, "<i>");
					trimmedSpans.insert(spanEnd + 3, "</i>");
				}
			}

			BackgroundColorSpan[] markSpans = trimmedSpans.getSpans(0, trimmedSpans.length(), BackgroundColorSpan.class);
			for(BackgroundColorSpan span : markSpans) {
				int spanStart = trimmedSpans.getSpanStart(span);
				int spanEnd = trimmedSpans.getSpanEnd(span);
				trimmedSpans.removeSpan(span);
				// The offset added to spanEnd is the opening tag's length: 6 for <mark>, 8 for
				// <strike>, and 5 for <sub> and <sup>.
				trimmedSpans.insert(spanStart, "<mark>");
				trimmedSpans.insert(spanEnd + 6, "</mark>");
			}

			StrikethroughSpan[] strikeSpans = trimmedSpans.getSpans(0, trimmedSpans.length(), StrikethroughSpan.class);
			for(StrikethroughSpan span : strikeSpans) {
				int spanStart = trimmedSpans.getSpanStart(span);
				int spanEnd = trimmedSpans.getSpanEnd(span);
				trimmedSpans.removeSpan(span);
				trimmedSpans.insert(spanStart, "<strike>");
				trimmedSpans.insert(spanEnd + 8, "</strike>");
			}

			ScaledSubscriptSpan[] subSpans = trimmedSpans.getSpans(0, trimmedSpans.length(), ScaledSubscriptSpan.class);
			for(ScaledSubscriptSpan span : subSpans) {
				int spanStart = trimmedSpans.getSpanStart(span);
				int spanEnd = trimmedSpans.getSpanEnd(span);
				trimmedSpans.removeSpan(span);
				trimmedSpans.insert(spanStart, "<sub>");
				trimmedSpans.insert(spanEnd + 5, "</sub>");
			}

			ScaledSuperscriptSpan[] supSpans = trimmedSpans.getSpans(0, trimmedSpans.length(), ScaledSuperscriptSpan.class);
			for(ScaledSuperscriptSpan span : supSpans) {
				int spanStart = trimmedSpans.getSpanStart(span);
				int spanEnd = trimmedSpans.getSpanEnd(span);
				trimmedSpans.removeSpan(span);
				trimmedSpans.insert(spanStart, "<sup>");
				trimmedSpans.insert(spanEnd + 5, "</sup>");
			}

			// Newlines, character 10, are replaced from the last index down, so each longer <br/>
			// shifts only text already visited.
			for(int i = StringsKt.getLastIndex(trimmedSpans); -1 < i; --i) {
				if(trimmedSpans.charAt(i) == 10) {
					trimmedSpans.replace(i, i + 1, "<br/>");
				}
			}

			stringBuilder.append(trimmedSpans.toString());
		}

		stringBuilder.append("</td>");
	}

	/**
	 * Returns the longest toPlainText length among titles, or 0 for an empty array.
	 */
	public static int maxLength(String[] titles) {
		int max = 0;
		for(int i = titles.length - 1; -1 < i; --i) {
			int length = AppContext.toPlainText(titles[i]).length();
			if(length > max) {
				max = length;
			}
		}

		return max;
	}

	public static void appendTd(StringBuilder sb, String text) {
		sb.append("<td>");
		if(text == null) {
			text = "";
		}

		sb.append(text);
		sb.append("</td>");
	}

	/**
	 * Type 4 reads the schedule repository, and every other type reads the activity log. A
	 * startTime or endTime of -1 means no range, so entries are listed by id alone, and the result
	 * is sorted by the matching model.
	 */
	public static List loadEntries(int type, int id, long startTime, long endTime) {
		List list;
		if(type == 4) {
			List entries;
			if(startTime != -1L && endTime != -1L) {
				ReminderHelper.getActSchModel();
				entries = SlotScheduler.replaceWithCached(ScheduleController.getScheduleRepository().listScheduledRange(startTime, endTime, id));
			}
			else {
				ReminderHelper.getActSchModel();
				entries = SlotScheduler.replaceWithCached(ScheduleController.getScheduleRepository().listScheduledPage(id));
			}

			list = ReminderHelper.getActSchModel().sortForDisplay(entries);
		}
		else {
			List entries;
			if(startTime != -1L && endTime != -1L) {
				ReminderHelper.getActLogModel();
				entries = ActivityLogService.getActivityRepo().listLoggedRange(startTime, endTime, id);
				// Log entries are refreshed from ActLogCache and given titles before
				// sortActivities sees them.
				ActLogCache.refreshFromCache(entries);
				ActivityLogService.fillTitles(entries);
			}
			else {
				ReminderHelper.getActLogModel();
				entries = ActivityLogService.getActivityRepo().listLoggedPage(id);
				ActLogCache.refreshFromCache(entries);
				ActivityLogService.fillTitles(entries);
			}

			list = ReminderHelper.getActLogModel().sortActivities(entries);
		}

		return list;
	}

	/**
	 * Writes " | " and the getQuotedText result with newlines turned to spaces, unquoted.
	 */
	public static void appendNote(StringBuilder stringBuilder, String text) {
		if(text != null) {
			stringBuilder.append(' ');
			stringBuilder.append('|');
			stringBuilder.append(' ');
			stringBuilder.append(StringsKt.replace(m_2.E0().getQuotedText(text), "\n", " ", false));
		}

	}

	public static void appendSectionTitle(StringBuilder stringBuilder, String title) {
		stringBuilder.append("----------");
		stringBuilder.append(' ');
		stringBuilder.append(title);
		stringBuilder.append(' ');
		stringBuilder.append("----------");
		stringBuilder.append('\n');
	}

	public static void appendNumbered(StringBuilder stringBuilder, int number) {
		stringBuilder.append(number);
		stringBuilder.append('.');
		stringBuilder.append(' ');
	}

	public static void appendTh(StringBuilder sb, String text) {
		sb.append("<th>");
		if(text == null) {
			text = "";
		}

		sb.append(text);
		sb.append("</th>");
	}

	/**
	 * Leaves body open for the content that follows. The #even rule gives elements with id even a
	 * light grey background.
	 */
	public static void appendHtmlHeader(StringBuilder sb, String title) {
		sb.append("<!DOCTYPE html>");
		sb.append("<head>");
		sb.append("<meta charset='utf-8'>");
		sb.append("<title>");
		sb.append(title);
		sb.append("</title>");
		sb.append("<style>");
		sb.append("#even { background-color: rgb(250, 250, 250); }\n");
		sb.append("table, th, td { border: 0px; border-collapse: collapse; }");
		sb.append("</style>");
		sb.append("</head>");
		sb.append("<body>");
	}

	/**
	 * Example: a"b becomes "a""b", and null text gives an empty quoted field.
	 */
	public static void appendQuoted(StringBuilder sb, String text) {
		sb.append("\"");
		String quoted = "";
		if(text != null) {
			quoted = Pattern.compile("\"").matcher(text).replaceAll("\"\"");
		}

		sb.append(quoted);
		sb.append("\"");
	}

	/**
	 * Each get call builds a new exporter.
	 */
	/* The names the writers and the export actions use. */

	public static List loadList(int type, int id, long startTime, long endTime) {
		// loadList and findActs both forward unchanged to loadEntries.
		return loadEntries(type, id, startTime, endTime);
	}

	public static List findActs(int type, int id, long startTime, long endTime) {
		return loadEntries(type, id, startTime, endTime);
	}

	public static void appendTitleBar(StringBuilder stringBuilder, int before, String title, int after, String padding) {
		appendPaddedTitle(stringBuilder, before, title, after, padding);
	}

	/** A true flag pads the end with one separator. */
	public static void appendTitleBar(StringBuilder stringBuilder, int before, String title, boolean after, String padding) {
		appendPaddedTitle(stringBuilder, before, title, after ? 1 : 0, padding);
	}

	/**
	 * Each enqueue method forwards unchanged to an entry point with that method's defaults bits:
	 * append to exportItems, update to exportRange, remove to exportSelection, export to
	 * exportRecords.
	 */
	public static void enqueueAppend(HtmlExporter exporter, boolean detailed, String file, String title, int position, ArrayList selection, int defaults) {
		exportItems(exporter, detailed, file, title, position, selection, defaults);
	}

	public static void enqueueUpdate(HtmlExporter exporter, int type, long id, long lastUpdated, boolean detailed, boolean grouped, String file, String title, int position, ArrayList selection, int defaults) {
		exportRange(exporter, type, id, lastUpdated, detailed, grouped, file, title, position, selection, defaults);
	}

	public static void enqueueRemove(HtmlExporter exporter, int position, ArrayList selection, int defaults) {
		exportSelection(exporter, position, selection, defaults);
	}

	public static void enqueueExport(HtmlExporter exporter, boolean detailed, boolean noteRep, boolean titleBar, boolean grouped, String file, String title, int position, ArrayList selection, int defaults) {
		exportRecords(exporter, detailed, noteRep, titleBar, grouped, file, title, position, selection, defaults);
	}

	public static final class Factory implements Supplier<Object> {
		@Override
		public final Object get() {
			return new HtmlExporter();
		}
	}
}
