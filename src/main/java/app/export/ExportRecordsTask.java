/*
 * Exports TaskEntry records as HTML, CSV or plain text in the background. html uses
 * TasksHtmlAppender, csv uses CsvTaskWriter, and any other format uses TxtTaskWriter. The
 * eight-argument appender also receives the note, time and header flags. HTML output is wrapped in
 * a header and closing tags around the appender calls. categoryId selects a single category, all
 * user categories (-3), or the caller's list (-1), and the summed count decides what is shown.
 */
package app.export;

import androidx.activity.m_2;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.function.OctFunction;
import app.lang.StringUtils;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.task.AsyncTask;
import app.assetpack.TaskUtils;

import java.util.ArrayList;

public final class ExportRecordsTask extends AsyncTask {
    public final HtmlExporter helper;
    public final String format;
    public final boolean showNumbers;
    public final int categoryId;
    public final String title;
    public final boolean showNotes;
    public final boolean showTimes;
    public final boolean showHeader;
    public final ArrayList<TaskEntry> records;

    public ExportRecordsTask(HtmlExporter helper, boolean showNumbers, boolean showNotes, boolean showTimes, boolean showHeader, String title, String format, int categoryId, ArrayList<TaskEntry> records, kotlin.Unit unit) {
        super(unit);
        this.helper = helper;
        this.showNumbers = showNumbers;
        this.showNotes = showNotes;
        this.showTimes = showTimes;
        this.showHeader = showHeader;
        this.title = title;
        this.format = format;
        this.categoryId = categoryId;
        this.records = records;
    }

    @Override
    public final Object doInBackground(Object p0) {
        StringBuilder builder = new StringBuilder();
        OctFunction appender;
        if (StringUtils.isEqual(format, "html")) {
            // The header title is empty only for -1; every other id, including -3, is looked up
            // with modeOrDefault.
            HtmlExporter.appendHtmlHeader(builder, categoryId == -1 ? "" : ModeRegistry.modeOrDefault(categoryId).getTitle());
            appender = new TasksHtmlAppender(helper);
        } else {
            appender = StringUtils.isEqual(format, "csv") ? new CsvTaskWriter(helper) : new TxtTaskWriter(helper);
        }
        int count = 0;
        // -3 exports every category, -1 exports the given list
        if (categoryId != -3) {
            if (categoryId != -1) {
                // For a single category, the count is whatever the appender returns.
                count = (Integer) appender.apply(builder, showNumbers, showNotes, showTimes, showHeader, title, ModeRegistry.modeOrDefault(categoryId), null);
            } else if (records != null) {
                // For the caller's list, the count is its size rather than the appender's result,
                // and a null list leaves it at 0.
                count = records.size();
                appender.apply(builder, showNumbers, showNotes, showTimes, showHeader, title, null, records);
            }
        } else {
            for (CategoryEntry category : ModeRegistry.userModes.entries) {
                // Counts are summed over all user categories; for example, 0 + 4 gives 4, so the
                // export is shown.
                count += (Integer) appender.apply(builder, showNumbers, showNotes, showTimes, showHeader, title, category, null);
            }
        }
        if (StringUtils.isEqual(format, "html")) {
            builder.append("</body>");
            builder.append("</html>");
        }
        // null marks an empty export, which onPostExecute turns into a message.
        return count > 0 ? builder.toString() : null;
    }

    @Override
    public final void onPostExecute(Object o) {
        String result = (String) o;
        if (result == null) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getEmptyText(), null, 6);
        } else {
            // The dialog id is the constant 5.
            m_2.t0().showDialog(5, result, format);
        }
        // Progress is hidden on both paths.
        AppContext.getProgress().hideProgress();
    }

    @Override
    public final void onError(Object result) {
        AppContext.getProgress().showError();
    }

}
