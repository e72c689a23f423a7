/*
 * Restores a backup from a content Uri on a background thread. The source is first checked for
 * size and for either the current or the legacy set of table names, and only then copied over
 * time_planner.db. The restored preference table is then replayed into SharedPreferences. Only
 * rows whose key is a known setting and whose stored type index matches that setting's current
 * type are kept. completeCallback runs on the worker thread only after a valid copy, and
 * resultCallback gets the outcome on the main thread.
 */
package app.database;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.db.repository.DbRepository;
import app.prefs.PrefItem;
import app.presenter.AppForegroundHandler;
import app.presenter.ResetAllAction;
import app.presenter.ReminderHelper;
import app.settings.SettingsKeys;
import app.util3.FileUtils;
import app.dialog.DialogHelper;

import java.io.File;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import androidx.collection.ArrayMap;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImportDatabaseTask extends AsyncTask<Void, Void, Boolean> {

    public final BackupController controller;

    public final Function0<Unit> completeCallback;

    public final Function1<Boolean, Unit> resultCallback;

    public final Uri uri;

    public ImportDatabaseTask(BackupController controller, Uri uri) {
        this.controller = controller;
        this.uri = uri;
        this.completeCallback = ResetAllAction.instance;
        this.resultCallback = AppForegroundHandler.INSTANCE;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        boolean isDbValid = false;
        try {
            String[] tables = {"category", "task", "scheduled_activity", "logged_activity"};
            String[] legacyTables = {"categories_table", "activities_table", "tasks_table", "estimations_table"};
            // Only files larger than 1 KiB that contain one of the known table sets are accepted
            if (FileUtils.getFileSize(uri, controller.context.getContentResolver()) > 1024L
                    && (DbRepository.containsTables(uri, controller.context, tables)
                    || DbRepository.containsTables(uri, controller.context, legacyTables))) {
                // Example: a 1024-byte file fails because the size test is strictly greater than
                // 1024, and nothing is overwritten. A larger file passes if containsTables accepts
                // either table list. Past this point, the existing database file is replaced.
                DbRepository.getInstance().onDestroy();
                File databasePath = DbRepository.getInstance().context.getDatabasePath("time_planner.db");
                FileUtils.copyUriToFile(controller.context.getContentResolver(), uri, databasePath);
                isDbValid = true;
            }
        } catch (Exception e) {
            TaskUtils.getToastPresenter();
            DialogHelper.showError(e.getLocalizedMessage());
            e.printStackTrace();
        }
        // A file rejected by the size or table check reaches here with the old database still in
        // place.
        if (!isDbValid) {
            TaskUtils.getToastPresenter();
            DialogHelper.showError(null);
        }
        if (isDbValid) {
            try {
                // Reads the preference rows that an export wrote into the copied file.
                Cursor cursor = DbRepository.getInstance().rawQuery2("SELECT pref_key,pref_type,pref_value FROM preference");
                try {
                    ArrayMap items = TaskUtils.settings().buildSettingMap();
                    SharedPreferences.Editor editor = FileUtils.getPreferences(controller.context).edit();
                    while (cursor.moveToNext()) {
                        // Rows whose key no longer names a setting, or whose type index differs
                        // from the setting's current type, are skipped. This keeps a stale or
                        // retyped key from writing a value of the wrong type.
                        PrefItem item = (PrefItem) items.getOrDefault(cursor.getString(0), null);
                        if (item == null) {
                            continue;
                        }
                        int type = cursor.getInt(1);
                        if (type != ReminderHelper.prefTypeIndex(item)) {
                            continue;
                        }
                        // A NULL value, which the export stores for empty strings, leaves typed
                        // settings untouched. For type 4 it is passed to putString, where null
                        // removes the key.
                        String value = cursor.getString(2);
                        // pref_type: 0 boolean, 1 int, 2 long, 3 float, 4 string
                        switch (type) {
                            case 0:
                                if (value != null) {
                                    editor.putBoolean(item.key, Boolean.parseBoolean(value));
                                }
                                break;
                            case 1:
                                if (value != null) {
                                    // A malformed number throws here. The outer catch only logs
                                    // it, and the editor is never applied, so no setting is
                                    // restored. completeCallback still runs and the task still
                                    // returns true.
                                    editor.putInt(item.key, Integer.parseInt(value));
                                }
                                break;
                            case 2:
                                if (value != null) {
                                    editor.putLong(item.key, Long.parseLong(value));
                                }
                                break;
                            case 3:
                                if (value != null) {
                                    editor.putFloat(item.key, Float.parseFloat(value));
                                }
                                break;
                            case 4:
                                editor.putString(item.key, value);
                                break;
                            default:
                                break;
                        }
                    }
                    // Stamps the current time as lastBackupLdtMillis in the same edit as the
                    // restored values.
                    ReminderHelper.putPrefValue(SettingsKeys.lastBackupLdtMillis, LocalMillis.of(LocalDateTime.now()), editor);
                    // Commits all queued edits as one batch; apply writes to disk asynchronously.
                    editor.apply();
                    // Locale and theme are reloaded only when TaskUtils reports an active state;
                    // cached values are refreshed either way.
                    if (TaskUtils.isActive()) {
                        TaskUtils.settings().reloadLocaleAndTheme();
                    }
                    TaskUtils.settings().refreshCachedValues();
                } catch (Throwable e) {
                    m_2.y(cursor, e);
                    throw e;
                }
                m_2.y(cursor, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the worker thread after the preference replay, whether or not that replay
            // succeeded.
            completeCallback.invoke();
        }
        return isDbValid;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Called on the main thread; the result is true only when the file was copied.
        resultCallback.invoke(result);
    }
}
