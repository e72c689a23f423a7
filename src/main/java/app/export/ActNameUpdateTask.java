/*
 * Renames an act and then mirrors the rename in memory. doInBackground passes both names to
 * SearchHighlighter.highlightMatches and renames the tag with id actId. onSuccess hides the
 * progress indicator, retitles the matching registry entry and refreshes the reminder list views.
 * onError shows the progress error.
 */
package app.export;

import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.task.Task;
import app.core.AppContext;
import app.presenter.ReminderListPresenter;

public final class ActNameUpdateTask extends Task {
  public final SearchHighlighter manager;
  public final String oldName;
  public final String newName;
  public final int actId;

  public ActNameUpdateTask(SearchHighlighter manager, String oldName, String newName, int actId) {
    super();
    this.manager = manager;
    this.oldName = oldName;
    this.newName = newName;
    this.actId = actId;
  }

  @Override
  public final void doInBackground() {
    SearchHighlighter.highlightMatches(manager, oldName, newName);
    SearchHighlighter.getTagRep().renameTag(actId, newName);
  }

  @Override
  public final void onSuccess() {
    AppContext.getProgress().hideProgress();
    for (NoteEntry entry : EntryRegistry.entries) {
      if (entry.id == actId) {
        entry.title = newName;
        // pendingIds is written only when an entry with actId is found, and only the first match
        // is renamed because of the break; with no match, nothing changes.
        EntryRegistry.pendingIds.put(actId, newName);
        break;
      }
    }
    final ReminderListPresenter tags = AppContext.reminderListPresenter();
    // The refresh is skipped when no reminder list presenter exists.
    if (tags != null) ReminderListPresenter.refreshViews(tags);
  }

  @Override
  public final void onError() {
    AppContext.getProgress().showError();
  }
}
