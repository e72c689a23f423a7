/*
 * Creates a single NoteEntry, either at the top or, with addCatBottom, at the end, shifting stored
 * positions by 1 when it goes at the top. It then registers the entry and passes its new id to
 * onCreated.
 */
package app.export;

import kotlin.jvm.functions.Function1;
import app.presenter.SetValueAction;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.settings.SettingsKeys;
import app.task.AsyncTask;

public final class CreateCategoryTask extends AsyncTask {
    public final Function1<Integer, kotlin.Unit> onCreated;
    public final String name;
    public final SearchHighlighter repo;
    public final int newId;

    public CreateCategoryTask(SearchHighlighter repo, String name, SetValueAction onCreated) {
        super(null);
        this.repo = repo;
        this.name = name;
        this.onCreated = onCreated;
        // newId is a position in EntryRegistry.entries, not the entry's id; the id comes back from
        // insert.
        this.newId = SettingsKeys.addCatBottom.get() ? EntryRegistry.size() : 0;
    }

    @Override
    public final Object doInBackground(Object p0) {
        if (this.newId == 0) {
            SearchHighlighter.tagRepository().shiftPositions(1);
        }
        NoteEntry item = new NoteEntry(this.name);
        item.id = SearchHighlighter.tagRepository().insert(this.newId, item);
        return item;
    }

    @Override
    public final void onPostExecute(Object o) {
        NoteEntry result = (NoteEntry) o;
        if (result != null) {
            Function1<Integer, kotlin.Unit> onCreated = this.onCreated;
            int newId = this.newId;
            EntryRegistry.pendingIds.append(result.id, result.title);
            EntryRegistry.entries.add(newId, result);
            // The callback receives the stored id returned by insert, not the list position.
            onCreated.invoke(result.id);
        }
    }

}
