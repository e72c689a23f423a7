/*
 * Opens the tag input dialog and registers new hashtags found in event text. addTags gathers
 * hashtags from a title and a label, drops those EntryRegistry.pendingIds already knows, and posts
 * one CreateCategoriesTask for the rest. addTagsFor and handleTags pass it an event's title and
 * label.
 */
package app.presenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import app.core.AppContext;
import app.export.CreateCategoriesTask;
import app.export.SearchHighlighter;
import app.schedule.EntryRegistry;
import app.schedule.Event;
import app.schedule.NoteEntry;
import app.dialogs.DialogHost;
import app.dialogs.DialogType;
import app.settings.SettingsKeys;

public final class TagDialogs
{
	public static final void showTagInput(String str)
	{
		// The dialog receives a NoteEntry built from str under the key ENTRY.
		DialogHost.DialogLauncher.showDialog(AppContext.getReminderPresenter(), "TAG_INPUT_VIEW", DialogType.DIALOG, new kotlin.Pair[] { new kotlin.Pair<>("ENTRY", new NoteEntry(str)) }, null, 8);
	}

	public static final void addTagsFor(Event event)
	{
		addTags(event.getTitle(), event.getLabel());
	}

	public static final void addTags(String tags, String categories)
	{
		// Nothing happens while the tags module setting is off, or when both strings are null or
		// empty.
		if(SettingsKeys.tagsModule.get()) {
			SearchHighlighter modelInstance = ReminderHelper.getTagModel();
			boolean flag = (tags == null || tags.length() == 0) ^ true;
			boolean flag2 = (categories == null || categories.length() == 0) ^ true;

			if((flag || flag2)) {
				// One HashSet holds the tags from both strings, so a tag found in both is queued
				// only once.
				HashSet found = new HashSet();

				if((flag && tags != null)) {
					NoteEntry.HashtagParser.collectHashtags(tags, found);
				}

				if((flag2 && categories != null)) {
					NoteEntry.HashtagParser.collectHashtags(categories, found);
				}

				EntryRegistry registry = EntryRegistry.instance;

				LinkedHashSet linkedHashSet = new LinkedHashSet();

				Iterator iterator = found.iterator();
				while ((iterator.hasNext())) {
					Object obj = iterator.next();

					String str = (String) obj;

					EntryRegistry current = EntryRegistry.instance;
					// indexOfTag >= 0 means the tag already exists. Only unknown tags are kept, in
					// the found set's iteration order.
					boolean flag3 = (EntryRegistry.pendingIds.indexOfTag(str) >= 0);
					if(!(flag3)) {
						linkedHashSet.add(obj);
					}
				}

				// No task is posted when every tag is already known.
				if(!(linkedHashSet.isEmpty())) {
                    androidx.activity.m_2.P().post(new CreateCategoriesTask(modelInstance, linkedHashSet));
				}
			}
		}
	}

	/** Adds the hashtags of a saved schedule entry's title and label to the tag list (see addTagsFor). */
	public static final void handleTags(Event event)
	{
		addTagsFor(event);
	}
}
