/*
 * Exports NoteEntry2 notes as HTML, CSV or plain text in the background. html uses
 * NotesHtmlAppender, csv uses NotesCsvAppender, and any other format uses NotesTxtAppender. HTML
 * output gets a header before the appenders run and closing tags after them. categoryId selects a
 * single category, all user categories (-3), or the caller's list (-1). A total count above zero
 * shows the text; otherwise a message is shown.
 */
package app.export;

import androidx.activity.m_2;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.function.QuintFunction;
import app.lang.StringUtils;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.task.AsyncTask;
import app.assetpack.TaskUtils;

import java.util.ArrayList;

public final class ExportEntriesTask extends AsyncTask {
    public final HtmlExporter helper;
    public final String format;
    public final boolean showNumbers;
    public final int categoryId;
    public final String title;
    public final ArrayList<NoteEntry2> entries;

    public ExportEntriesTask(HtmlExporter helper, boolean showNumbers, String title, String format, int categoryId, ArrayList<NoteEntry2> entries, kotlin.Unit unit) {
        super(unit);
        this.helper = helper;
        this.showNumbers = showNumbers;
        this.title = title;
        this.format = format;
        this.categoryId = categoryId;
        this.entries = entries;
    }

    @Override
    public final Object doInBackground(Object p0) {
        StringBuilder builder = new StringBuilder();
        QuintFunction appender;
        if (StringUtils.isEqual(format, "html")) {
            // The header title is empty only for -1; every other id goes through modeOrDefault.
            HtmlExporter.appendHtmlHeader(builder, categoryId == -1 ? "" : ModeRegistry.modeOrDefault(categoryId).getTitle());
            appender = new NotesHtmlAppender(helper);
        } else {
            appender = StringUtils.isEqual(format, "csv") ? new NotesCsvAppender(helper) : new NotesTxtAppender(helper);
        }
        int count = 0;
        // -3 exports every category, -1 exports the given list
        if (categoryId != -3) {
            if (categoryId != -1) {
                count = (Integer) appender.apply(builder, showNumbers, title, ModeRegistry.modeOrDefault(categoryId), null);
            } else if (entries != null) {
                // For the given list, the count is its size, and a null list leaves it at 0 so a
                // message is shown.
                count = entries.size();
                appender.apply(builder, showNumbers, title, null, entries);
            }
        } else {
            for (CategoryEntry category : ModeRegistry.userModes.entries) {
                // Counts from each user category are summed, so the export is shown if any
                // category produced a row.
                count += (Integer) appender.apply(builder, showNumbers, title, category, null);
            }
        }
        if (StringUtils.isEqual(format, "html")) {
            builder.append("</body>");
            builder.append("</html>");
        }
        // Returns null when the count is 0, which onPostExecute reports with a message.
        return count > 0 ? builder.toString() : null;
    }

    @Override
    public final void onPostExecute(Object o) {
        String result = (String) o;
        if (result == null) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getTitleLabel(), null, 6);
        } else {
            // The dialog id is the constant 3, not a value taken from the task.
            m_2.t0().showDialog(3, result, format);
        }
        // Progress is hidden whether text or a message was shown.
        AppContext.getProgress().hideProgress();
    }

    @Override
    public final void onError(Object result) {
        AppContext.getProgress().showError();
    }

}
