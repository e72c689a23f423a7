/*
 * Declares importing and exporting a backup through an Android Uri.
 */
package app.dao;

import android.net.Uri;

import app.data.BaseDao;

public interface BackupStore extends BaseDao {
    void importBackup(Uri uri);

    void exportBackup(Uri uri);
}
