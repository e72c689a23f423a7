/*
 * Starts statistics loads for a date range. startLoad reads the stat settings, trims the tag
 * filter, cancels any load still held in loadTask, and runs a new LoadEntriesTask in its place.
 * FACTORY supplies new instances, and getRepository returns the object registered as "STAT_REP".
 */
package app.export;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import app.dao.ScheduleStore;
import app.schedule.BaseItem;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import androidx.activity.m_2;
import app.base.BaseDao;

@SuppressLint("StaticFieldLeak")
public final class StatisticsLoader extends BaseDao {

    /**
     * Holds the load that is running, so the next startLoad can cancel it.
     */
    public AsyncTask<Void, Void, List<BaseItem>> loadTask;

    public static final LoaderFactory FACTORY = new LoaderFactory();

    public static final ScheduleStore getStatReport() {
        return (ScheduleStore) m_2.m0().get("STAT_REP", null);
    }

    public final void startLoad(
            int startBound, int endBound, LocalDate loadDate
    ) {
        int timeUnit = SettingsKeys.statTimeUnit.get();
        int mergedMeasure = SettingsKeys.statMeasureMerged.get();
        long today = LocalMillis.of(DateCache.getToday());

        // trim characters up to the space from both ends of the tags
        CharSequence tags = SettingsKeys.statTags.get();
        int end = tags.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            // Any char at or below code 32 counts as blank, control chars included. For example, "
            // a b " yields "a b", and an all-blank string yields an empty result.
            boolean isBlank = kotlin.jvm.internal.Intrinsics.compare(tags.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!isBlank) {
                break;
            }
            end--;
        }
        String trimmedTags = tags.subSequence(start, end + 1).toString();

        String str = SettingsKeys.statUnit.get();

        boolean isMergeSubcats = SettingsKeys.statIsMergeSubcats.get();

        AsyncTask<Void, Void, List<BaseItem>> loadTask = this.loadTask;
        if (loadTask != null) {
            // cancel(true) may interrupt the running background work, and AsyncTask then calls
            // onCancelled instead of onPostExecute.
            loadTask.cancel(true);
        }

        // The arguments follow the constructor's own order, with endBound first and startBound
        // later.
        this.loadTask = (AsyncTask<Void, Void, List<BaseItem>>) (AsyncTask) new LoadEntriesTask(
                endBound,
                this,
                loadDate,
                timeUnit,
                mergedMeasure,
                trimmedTags,
                str,
                startBound,
                isMergeSubcats,
                today
        );
        // By AsyncTask's contract, execute must be called on the main thread and only once per
        // task instance.
        this.loadTask.execute(new Void[0]);
    }

    public static final class LoaderFactory implements kotlin.jvm.functions.Function0<Object> {

        @Override
        public final Object invoke() {
            return new StatisticsLoader();
        }
    }

    public static final ScheduleStore getRepository() {
        // Uses the same "STAT_REP" lookup as getStatReport.
        return getStatReport();
    }
}
