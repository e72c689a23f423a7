/*
 * Inserts one NoteEntry per name into the tag repository in doInBackground, then registers them in
 * EntryRegistry in onPostExecute. The entries go at position 0, or after the existing ones when
 * addCatBottom is set. For position 0, stored positions are first shifted by the number of names
 * to make room. Names keep the set's iteration order, so they take consecutive positions.
 */
package app.export;

import app.function.Supplier;
import app.presenter.RefreshCallback;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.settings.SettingsKeys;
import app.task.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CreateCategoriesTask extends AsyncTask {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onCreated;
    public final int startId;
    public final Set<String> names;
    public final SearchHighlighter repo;

    public CreateCategoriesTask(SearchHighlighter repo, LinkedHashSet<String> names) {
        super(null);
        this.repo = repo;
        this.names = names;
        this.onCreated = RefreshCallback.INSTANCE;
        // The position is fixed when the task is built, using EntryRegistry.size() at that moment
        // rather than when the task runs.
        this.startId = SettingsKeys.addCatBottom.get() ? EntryRegistry.size() : 0;
    }

    @Override
    public final Object doInBackground(Object p0) {
        if (this.startId == 0) {
            SearchHighlighter.tagRepository().shiftPositions(this.names.size());
        }
        ArrayList<NoteEntry> list = new ArrayList<>();
        int index = 0;
        for (String name : this.names) {
            NoteEntry item = new NoteEntry(name);
            // Each name goes to startId + index; with startId 0 and three names, the positions are
            // 0, 1 and 2.
            item.id = SearchHighlighter.tagRepository().insert(this.startId + index, item);
            list.add(item);
            ++index;
        }
        return list;
    }

    @Override
    public final void onPostExecute(Object o) {
        ArrayList<NoteEntry> entries = (ArrayList<NoteEntry>) o;
        if (entries != null) {
            kotlin.jvm.functions.Function0<kotlin.Unit> onCreated = this.onCreated;
            int startId = this.startId;
            for (NoteEntry entry : entries) {
                EntryRegistry.pendingIds.append(entry.id, entry.title);
            }
            // The entries are inserted in one block at startId, matching the positions used in the
            // store.
            EntryRegistry.entries.addAll(startId, entries);
            onCreated.invoke();
        }
    }

}
