/*
 * Runs an export off the main thread. Current settings are first saved into the preference table,
 * and then the database file is written to the Uri; this order puts those settings inside the
 * copied file.
 */
package app.database;

import android.net.Uri;
import android.os.AsyncTask;

import app.assetpack.TaskUtils;
import app.presenter.DataViewRefresh;
import app.dialog.DialogHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ExportDatabaseTask extends AsyncTask<Void, Void, Boolean> {

    public final BackupController controller;

    public final Function1<Boolean, Unit> callback;

    public final Uri uri;

    public ExportDatabaseTask(BackupController controller, Uri uri) {
        this.controller = controller;
        this.uri = uri;
        this.callback = DataViewRefresh.INSTANCE;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        try {
            BackupController.savePreferences(controller);
            BackupController.writeDatabaseToUri(controller, uri);
            return true;
        } catch (Exception e) {
            TaskUtils.getToastPresenter();
            DialogHelper.showError(null);
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        callback.invoke(result);
    }
}
