/*
 * Static file helpers for copying a raw resource or an input stream into a file, creating a
 * uniquely named empty file in the cache directory, and memory-mapping the contents behind a
 * content Uri. I/O failures are reported as false or null instead of being thrown.
 */
package app.fileio;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;


import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {

    public static final class ProviderFileOpener {

        /**
         * Thin wrapper over ContentResolver.openFileDescriptor that takes a cancellation signal,
         * which may be null.
         */
        public static ParcelFileDescriptor openDescriptor(
                ContentResolver resolver,
                Uri uri,
                String mode,
                CancellationSignal cancellationSignal) throws FileNotFoundException {
            return resolver.openFileDescriptor(uri, mode, cancellationSignal);
        }
    }


    /**
     * Accepts null and swallows any IOException from close, so it can sit in finally blocks
     * without hiding the original error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resId) {
        InputStream input = null;
        try {
            // The resource stream is opened here and closed in finally, even when the copy fails.
            input = resources.openRawResource(resId);
            return copyStreamToFile(file, input);
        } finally {
            closeQuietly(input);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream input) {
        // Disk writes are permitted on the calling thread for the copy, and the previous policy is
        // restored in finally.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            // Opened without append, so an existing file is truncated. The input stream is not
            // closed here; the caller owns it.
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil",
                    "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Example: pid 1234 and tid 5678 give the prefix .font1234-5678-, so the names tried run
        // from .font1234-5678-0 to .font1234-5678-99.
        String prefix = new StringBuilder(".font").append(Process.myPid()).append("-")
                .append(Process.myTid()).append("-").toString();
        for (int i = 0; i < 100; i++) {
            File createFile = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false when the name already exists, so the loop moves on
                // to the next index. If all 100 names are taken, or every attempt hits an I/O
                // error, the method returns null.
                if (createFile.createNewFile()) {
                    return createFile;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static MappedByteBuffer mapUriToBuffer(final Context context, final Uri uri) {
        try (ParcelFileDescriptor parcelFileDescriptor =
                     ProviderFileOpener.openDescriptor(context.getContentResolver(), uri, "r", null)) {
            if (parcelFileDescriptor == null) {
                return null;
            }
            try (FileInputStream inputStream =
                         new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                long size = channel.size();
                // The whole file is mapped read-only. The mapping stays valid after
                // try-with-resources closes the channel and the descriptor.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
