/*
 * Builds an export of acts as HTML, CSV or plain text in the background, then shows either the
 * text or a message. The format chooses the appender: html gets ActsHtmlAppender, csv gets
 * CsvActsWriter, and any other value gets TxtActsWriter. HTML output is opened with a header here
 * and closed after the appenders run. categoryId selects a single category, every user category,
 * or the caller's list. The total row count decides whether there is anything to show.
 */
package app.export;

import androidx.activity.m_2;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.function.NonaFunction;
import app.lang.StringUtils;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.task.AsyncTask;
import app.assetpack.TaskUtils;

import java.util.List;

public final class ExportActsTask extends AsyncTask {
    public final HtmlExporter helper;
    public final int   planId;
    public final long  fromTime;
    public final long  toTime;
    public final boolean showNotes;
    public final boolean showNumbers;
    public final String title;
    public final String format;
    public final int categoryId;
    public final List<BaseItem> acts;

    public ExportActsTask(HtmlExporter helper, int planId, long fromTime, long toTime, boolean showNotes, boolean showNumbers, String title, String format, int categoryId, List<? extends BaseItem> acts, kotlin.Unit unit) {
        super(unit);
        this.helper = helper;
        this.planId = planId;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.showNotes = showNotes;
        this.showNumbers = showNumbers;
        this.title = title;
        this.format = format;
        this.categoryId = categoryId;
        this.acts = (List<BaseItem>) acts;
    }

    @Override
    public final Object doInBackground(Object p0) {
        StringBuilder builder = new StringBuilder();
        NonaFunction appender;
        if (StringUtils.isEqual(format, "html")) {
            // For -1 the header title is empty; any other id, including -3, is looked up with
            // modeOrDefault.
            HtmlExporter.appendHtmlHeader(builder, categoryId == -1 ? "" : ModeRegistry.modeOrDefault(categoryId).getTitle());
            appender = new ActsHtmlAppender(helper);
        } else {
            appender = StringUtils.isEqual(format, "csv") ? new CsvActsWriter(helper) : new TxtActsWriter(helper);
        }
        int count = 0;
        // -3 exports every category, -1 exports the given list
        if (categoryId != -3) {
            if (categoryId != -1) {
                count = (Integer) appender.apply(builder, planId, fromTime, toTime, showNotes, showNumbers, title, ModeRegistry.modeOrDefault(categoryId), null);
            } else if (acts != null) {
                count = acts.size();
                appender.apply(builder, planId, fromTime, toTime, showNotes, showNumbers, title, null, acts);
            }
        } else {
            // Each user category appends its own section, and the counts add up; for example, 3 +
            // 0 + 2 gives 5.
            for (CategoryEntry category : ModeRegistry.userModes.entries) {
                count += (Integer) appender.apply(builder, planId, fromTime, toTime, showNotes, showNumbers, title, category, null);
            }
        }
        if (StringUtils.isEqual(format, "html")) {
            builder.append("</body>");
            builder.append("</html>");
        }
        // null means no rows were exported, and onPostExecute then shows a message instead of the
        // dialog.
        return count > 0 ? builder.toString() : null;
    }

    @Override
    public final void onPostExecute(Object o) {
        String result = (String) o;
        if (result == null) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getLongText(), null, 6);
        } else {
            m_2.t0().showDialog(planId, result, format);
        }
        // The progress indicator is hidden for both outcomes.
        AppContext.getProgress().hideProgress();
    }

    @Override
    public final void onError(Object result) {
        AppContext.getProgress().showError();
    }

}
