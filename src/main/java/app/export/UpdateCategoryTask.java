/*
 * Applies a name and two indexes to the tag repository in the background, then hides progress on
 * success or shows an error on failure.
 */
package app.export;

import app.core.AppContext;
import app.dao.ItemCache;
import app.lang.StringUtils;
import app.task.Task;

public final class UpdateCategoryTask extends Task {
    public final String name;
    public final SearchHighlighter repo;
    public final int priority;
    public final int colorIndex;

    public UpdateCategoryTask(String name, SearchHighlighter repo, int priority, int colorIndex) {
        this.name = name;
        this.repo = repo;
        this.priority = priority;
        this.colorIndex = colorIndex;
    }

    @Override
    public final void doInBackground() {
        boolean nonEmpty = this.name.length() > 0;
        // An empty name or a lone "#" skips highlightMatches, but the two moves below run in
        // either case.
        if (nonEmpty && !StringUtils.isEqual(this.name, "#")) {
            SearchHighlighter.highlightMatches(this.repo, this.name, "");
        }
        ItemCache cache = SearchHighlighter.tagRepository();
        // moveFrom with priority runs before moveTo with colorIndex, and both act on the same
        // repository.
        cache.moveFrom(this.priority);
        cache.moveTo(this.colorIndex);
    }

    @Override
    public final void onSuccess() {
        AppContext.getProgress().hideProgress();
    }

    @Override
    public final void onError() {
        AppContext.getProgress().showError();
    }
}
