/*
 * Handles one native library per callback: every target file is recorded in a shared set, and when
 * the caller reports the library as not already loaded, the matching zip entry from the split's
 * APK is copied byte for byte into that file. The three fields are typed Object and cast where
 * they are used, so extractNativeLibrary needs an instance built with the HashSet, SplitApk and
 * ZipFile constructor.
 */
package loader;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import splits.ExtractionCallback;
import splits.NativeLibEntry;
import splits.SplitApk;

public final class NativeLibraryExtractor implements ExtractionCallback {

    /**
     * Shared set that receives every target file, whether it was copied or not; additions are
     * visible to whoever holds the same set reference.
     */
    public final Object extractedFiles;

    public final Object splitSource;

    public final Object zipFile;

    /**
     * Stores the view objects as given; on an instance made here, the casts to Set, SplitApk and
     * ZipFile in extractNativeLibrary would throw ClassCastException.
     */
    public NativeLibraryExtractor(final ViewPager2 extractedFiles,
                                  final c_2 splitSource,
                                  final RecyclerView zipFile) {
        this.extractedFiles = extractedFiles;
        this.splitSource = splitSource;
        this.zipFile = zipFile;
    }

    public NativeLibraryExtractor(final HashSet<File> extractedFiles, final SplitApk splitSource, final ZipFile zipFile) {
        this.extractedFiles = extractedFiles;
        this.splitSource = splitSource;
        this.zipFile = zipFile;
    }

    @Override
    public void extractNativeLibrary(final NativeLibEntry so, final File toFile, final boolean alreadyLoaded)
            throws IOException {
        final Set<File> extractedFiles = (Set<File>) this.extractedFiles;
        // The file is recorded before the alreadyLoaded check, so the set lists it even when no
        // copy happens.
        extractedFiles.add(toFile);
        if (!alreadyLoaded) {
            final String libraryName = so.name;
            final String message = String.format(
                    "NativeLibraryExtractor: split '%s' has native library '%s' that does not exist; " +
                            "extracting from '%s!%s' to '%s'",
                    ((SplitApk) splitSource).getSplitName(),
                    libraryName,
                    ((SplitApk) splitSource).getApkFile().getAbsolutePath(),
                    so.entry.getName(),
                    toFile.getAbsolutePath());
            // Copies only when alreadyLoaded is false; an IOException from the copy reaches the
            // caller after the file is already in the set.
            extractFileFromNativeLibs((ZipFile) zipFile, so.entry, toFile);
        }
    }

    /**
     * Streams the entry into toFile through a 4096-byte buffer, deleting any existing file first
     * and ignoring whether that delete succeeded.
     */
    private void extractFileFromNativeLibs(final ZipFile zipFile, final ZipEntry entry, final File toFile)
            throws IOException {
        final byte[] buff = new byte[4096];
        if (toFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            toFile.delete();
        }
        try (final InputStream is = zipFile.getInputStream(entry)) {
           try (OutputStream os = new FileOutputStream(toFile)) {
                int count;
                // Write permission is cleared for the owner and then for everyone only after the
                // stream is open, so the copy still goes through the open descriptor while the
                // finished file ends up read-only.
                toFile.setWritable(false, true);
                toFile.setWritable(false, false);
                // read returns -1 at the end of the entry, which ends the loop; each write sends
                // only the count bytes just read, so a 10000-byte entry goes out as 4096, 4096 and
                // 1808.
                while ((count = is.read(buff)) > 0) {
                    os.write(buff, 0, count);
                }
            }
        }
    }
}
