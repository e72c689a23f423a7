/*
 * Adds a dex file or native library directories to a class loader by editing its path list through
 * reflection. installZip, and install through it, pass the dex file, the optimized directory and
 * the reset flag to ClassLoaderUtils.installExtraDex with the "zip" tag and a ZipFilter.
 * installSecondaryDexes, reached from installAll, adds the given files' parent directories to
 * nativeLibraryDirectories and then sets nativeLibraryPathElements from elements built by the
 * supplied PathElementsMaker. Both reflective writes to the path list are made while holding the
 * MultiDexLock class monitor. isValidSource accepts every source.
 */
package app.multidex;

import androidx.activity.m_2;

import app.presenter.ReminderHelper;

import app.assetpack.ExtractionHelper;

import app.tasks.ZipFilter;

import app.core.AppContext;
import app.reflect.ReflectField;

import app.splitinstall.MultiDexLock;

import app.classloader.ClassLoaderUtils;

import app.dexinstall.DexInstaller;
import app.dexinstall.ValidationHook;
import app.dexinstall.InstallerCallback;
import app.dexinstall.PathElementsMaker;
import app.dexinstall.DexInstallException;
import app.dexinstall.ReflectFieldSetter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Installs extra dex zips and native library directories into a class loader through reflective
 * access to its path list.
 */
public class MultiDexInstaller implements DexInstaller, ValidationHook, InstallerCallback {

    public static void installSecondaryDexes(final ClassLoader loader,
                                             final HashSet<File> files,
                                             final PathElementsMaker maker) {
        // An empty set changes nothing.
        if (!files.isEmpty()) {
            // The parent directories of the files become the native library directories, not the
            // files themselves. The set merges files that share a parent, so a/x.apk and a/y.apk
            // give the single entry a.
            final HashSet<File> library_parents = new HashSet<>();
            for (final File file : files)
                library_parents.add(file.getParentFile());
            final Object pl = ClassLoaderUtils.getPathList(loader);
            final ReflectField<List> nativeLibField = new ReflectField<>(pl,
                    AppContext.findField(pl, "nativeLibraryDirectories"), List.class);
            synchronized (MultiDexLock.class) {
                // Works on a copy and writes it back under MultiDexLock. Directories already
                // listed are dropped, so none is added twice.
                final List<File> libs = new ArrayList<>(nativeLibField.get());
                library_parents.removeAll(libs);
                libs.addAll(library_parents);
                nativeLibField.set(libs);
            }
            final List<IOException> suppressedException = new ArrayList<>();
            // Elements are built only for directories that were not listed before. Any IOException
            // collected here aborts with DexInstallException before nativeLibraryPathElements is
            // set.
            Object[] elements = maker
                    .makePathElements(pl, new ArrayList<>(library_parents), suppressedException);
            // Every suppressed IOException is attached to a single DexInstallException, so none of
            // them is lost when it is thrown.
            if (!suppressedException.isEmpty()) {
                DexInstallException t = new DexInstallException("Error in makePathElements");
                final int suppSize = suppressedException.size();
                for (int i = 0; i < suppSize; i++) {
                    final IOException e = suppressedException.get(i);
                    t.addSuppressed(e);
                }
                throw t;
            }
            final ReflectFieldSetter nativeLibSetter = new ReflectFieldSetter(pl,
                    AppContext.findField(pl, "nativeLibraryPathElements"), Object.class);
            // The lock is taken a second time only for this write. The elements themselves are
            // built outside it.
            synchronized (MultiDexLock.class) {
                nativeLibSetter.setElements(Arrays.asList(elements));
            }
        }
    }

    public static boolean installZip(final ClassLoader loader, final File dex,
                                     final File optDir, final boolean reset) {
        return ClassLoaderUtils.installExtraDex(loader, dex, optDir, reset, new m_2(), "zip", new ZipFilter());
    }

    @Override
    public final boolean install(ClassLoader loader, File dex, File optDir, boolean reset) {
        return installZip(loader, dex, optDir, reset);
    }

    @Override
    public final void installAll(ClassLoader loader, HashSet<File> dexes) {
        // installAll always hands installSecondaryDexes a ReminderHelper as the path elements
        // maker.
        installSecondaryDexes(loader, dexes, new ReminderHelper());
    }

    @Override
    public final Object createHelper() {
        return new ExtractionHelper();
    }

    @Override
    public final boolean isValidSource(final Object helper, final File zip, final File extForm) {
        // Each source is accepted, and the helper, zip and extForm arguments are all ignored.
        return true;
    }

    public void applyTransform(float scale, float angle, AttachmentAdapter holder) {
        throw null;
    }
}
