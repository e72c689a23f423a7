/*
 * Backs up the app's SQLite database and its settings, and starts restores from a content Uri. An
 * export first rewrites the preference table from the current settings map inside one transaction.
 * It then streams the time_planner.db file to the caller's Uri. importBackup and exportBackup only
 * start background tasks; the export task calls the two static helpers here, and both tasks read
 * the shared context field.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.dao.BackupStore;
import app.db.repository.DbRepository;
import display.DisplayLength;
import app.prefs.PrefItem;
import app.presenter.ReminderHelper;
import app.util3.FileUtils;
import app.dialog.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public final class BackupController extends BaseDao implements BackupStore {

    /**
     * Used to get the ContentResolver for the backup Uri; the import task also reads it directly
     * for the resolver and SharedPreferences.
     */
    public final Context context;

    public BackupController(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole preference table with one row per current setting, so the table mirrors
     * the settings map exactly. The delete and every insert are committed together. Empty keys and
     * empty string values are stored as SQL NULL, and pref_type holds the index from
     * ReminderHelper.prefTypeIndex, which the import later compares against each setting's type.
     */
    public static final void savePreferences(BackupController controller) {
        SQLiteDatabase db = DbRepository.getInstance().getWritableDb();
        SQLiteStatement stat = db.compileStatement("INSERT INTO preference (pref_key, pref_type, pref_value) VALUES(?, ?, ?)");
        db.beginTransaction();
        db.execSQL("DELETE FROM preference");

        Collection<PrefItem> prefByKeyMap = TaskUtils.settings().buildSettingMap().values();
        for (PrefItem pref : prefByKeyMap) {
            stat.clearBindings();
            String key = pref.key;
            if (key == null || key.length() == 0) {
                stat.bindNull(1);
            } else {
                stat.bindString(1, pref.key);
            }
            Long type = (long) ReminderHelper.prefTypeIndex(pref);
            if (type == null) {
                stat.bindNull(2);
            } else {
                stat.bindLong(2, type);
            }
            String value = pref.stringValue();
            if (value == null || value.length() == 0) {
                stat.bindNull(3);
            } else {
                stat.bindString(3, value);
            }
            stat.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        stat.close();
    }

    /**
     * Copies the raw database file, byte for byte, into the document behind uri, opened in write
     * mode. If the resolver returns no descriptor, the method returns without writing or showing
     * anything. I/O errors propagate to the caller. On success, a long toast names the destination
     * file.
     */
    public static final void writeDatabaseToUri(BackupController controller, Uri uri) throws IOException {
        ContentResolver resolver = controller.context.getContentResolver();
        ParcelFileDescriptor desc = resolver.openFileDescriptor(uri, "w");
        if (desc != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(desc.getFileDescriptor());
                try {
                    // The repository's onDestroy is called before its database file is read for
                    // the copy.
                    DbRepository.getInstance().onDestroy();

                    File fromFile = DbRepository.getInstance().context.getDatabasePath("time_planner.db");
                    FileUtils.copyFileToStream(fileOutputStream, fromFile);
                    DialogHelper.showToast(TaskUtils.getToastPresenter(), TaskUtils.getTextManager().getBackupSuccessMessage(
                            FileUtils.getFileName(uri, resolver)), DisplayLength.LONG, 4);
                } catch (Throwable e) {
                    m_2.y(fileOutputStream, e);
                    throw e;
                }
                m_2.y(fileOutputStream, null);
            } catch (Throwable e) {
                m_2.y(desc, e);
                throw e;
            }
            m_2.y(desc, null);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    @Override
    public final void importBackup(Uri uri) {
        // Returns at once; the restore runs on the task, and its outcome arrives through the
        // task's callbacks.
        ImportDatabaseTask task = new ImportDatabaseTask(this, uri);
        task.execute();
    }

    @SuppressLint({"StaticFieldLeak"})
    @Override
    public final void exportBackup(Uri uri) {
        // Returns at once; the export runs on the task and reports its result through the task's
        // callback.
        ExportDatabaseTask task = new ExportDatabaseTask(this, uri);
        task.execute();
    }
}
