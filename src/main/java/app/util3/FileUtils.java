/*
 * Static helpers for app storage and Uri content. Preferences are opened by a name built from the
 * package name. Cache files live in the external cache directory and get their parent folders
 * created. A file or content Uri is resolved to a display name or byte size. Data is copied
 * between a Uri, files and streams through FileChannel transfers. The last three methods only
 * delegate to getPreferences or getCacheFile.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

@Keep
final public class FileUtils {


    //------------------------------------------------------------
    // common utils
    //------------------------------------------------------------

    final public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. The name is the package name plus "_preferences", the same file
        // the platform's default preferences use.
        String prefname = context.getPackageName() + "_preferences";
        return context.getSharedPreferences(prefname, 0);
    }


    //------------------------------------------------------------
    // app storage interaction
    //------------------------------------------------------------

    final public static File getCacheFile(Context context, String fileName) {
        File cacheDir;
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            // on Huawei devices take the first of the external cache dirs
            File[] cacheDirs = androidx.core.content.ContextCompat.getExternalCacheDirs(context);
            final int cacheCount = cacheDirs.length;
            // An empty array falls back to getExternalCacheDir, which returns null when external
            // storage is unavailable; a null parent makes the File resolve fileName on its own.
            cacheDir = cacheCount > 0 ? cacheDirs[0] : context.getExternalCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }
        File file = new File(cacheDir, fileName);
        File dirs = file.getParentFile();
        // fileName may hold subfolders, e.g. "att/a.png" first creates the "att" folder in the
        // cache dir. The result of mkdirs is ignored.
        if (dirs != null && !dirs.exists())
            dirs.mkdirs();
        return file;
    }


    //------------------------------------------------------------
    // content resolver interacion
    //------------------------------------------------------------

    @SuppressLint("Range")
    final public static String getFileName(Uri uri, ContentResolver resolver) {
        String result = "";
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
                // For "/sdcard/a/b.txt" the last slash is at 9, giving "b.txt". A path whose only
                // slash is at 0, like "/b.txt", is returned whole.
                int cut = path.lastIndexOf('/');
                result = cut > 0 ? path.substring(cut + 1) : path;
            }
        } else if ("content".equals(uri.getScheme())) {
            // Only the DISPLAY_NAME column is queried, and the cursor is closed by the try block.
            // Any exception is printed and leaves the empty result, as do schemes other than file
            // and content.
            try (Cursor cursor = resolver.query(uri,
                    new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return result;
    }

    final public static long getFileSize(Uri uri, ContentResolver resolver) {
        long result = 0;
        if ("file".equals(uri.getScheme())) {
            if (!"file".equals(uri.getScheme())) {
                throw new IllegalArgumentException("Uri lacks 'file' scheme: " + uri);
            }
            String path = uri.getPath();
            if (path == null) {
                throw new IllegalArgumentException("Uri path is null: " + uri);
            }
            // File.length() gives 0 for a file that does not exist, and a null path throws
            // IllegalArgumentException.
            result = new File(path).length();
        } else if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri,
                    new String[] { OpenableColumns.SIZE }, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // A null SIZE cell maps to 0, as do other schemes and caught exceptions, so 0
                    // cannot tell an empty file from an unknown size.
                    Long sz = cursor.isNull(sizeIndex) ? null : cursor.getLong(sizeIndex);
                    return sz != null ? sz : 0L;
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return result;
    }


    final public static void copyUriToFile(
            ContentResolver resolver, Uri uri, File file) throws IOException {
        // A null descriptor copies nothing and returns without error. Errors from opening or
        // copying propagate to the caller, and the descriptor is closed either way.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                try (FileInputStream fis = new FileInputStream(fd)) {
                    copyStream(file, fis);
                }
            }
        }
    }

    /**
     * The target file is created or truncated. The try block also closes the channel of the
     * caller's stream.
     */
    final public static void copyStream(File file, FileInputStream stream) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file);
             FileChannel destination = fos.getChannel();
             FileChannel source = stream.getChannel()) {
            // Bytes are read from the source channel's current position, which is 0 for the fresh
            // stream copyUriToFile passes in.
            destination.transferFrom(source, 0, source.size());
        }
    }

    /**
     * Writes at position 0 of the caller's stream whatever its current position, and closes that
     * stream's channel when done.
     */
    final public static void copyFileToStream(FileOutputStream stream, File file) throws IOException {
        try (FileInputStream sourceFis = new FileInputStream(file);
             FileChannel source = sourceFis.getChannel();
             FileChannel destination = stream.getChannel()) {
            destination.transferFrom(source, 0, source.size());
        }
    }

    /** The app's preferences, where the settings and the preference repository keep their values. */
    final public static SharedPreferences resolveStorage(Context context) {
        return getPreferences(context);
    }

    /** The working copy of an attachment file, in the app's cache directory. */
    final public static File getFile(Context context, String fileName) {
        return getCacheFile(context, fileName);
    }

    /** The app's default preferences; see getPreferences. */
    final public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }
}
