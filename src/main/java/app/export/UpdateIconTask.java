/*
 * Calls moveFrom with iconIndex and then moveTo with colorIndex on the tag repository in the
 * background. Unlike the category update, it has no name step and no progress handling.
 */
package app.export;

import app.dao.ItemCache;
import app.task.Task;

public final class UpdateIconTask extends Task {
    public final int iconIndex;
    public final SearchHighlighter repo;
    public final int colorIndex;

    public UpdateIconTask(SearchHighlighter searchHighlighter, int i, int i2) {
        this.repo = searchHighlighter;
        this.iconIndex = i;
        this.colorIndex = i2;
    }

    @Override
    public final void doInBackground() {
        ItemCache cache = SearchHighlighter.tagRepository();
        cache.moveFrom(this.iconIndex);
        cache.moveTo(this.colorIndex);
    }

}
