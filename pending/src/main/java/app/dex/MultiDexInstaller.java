/*
 * Adapts a single DexInstaller, PathListener and ValidationHook implementation whose behaviour is
 * picked by the mode given at construction. Mode 3 routes dex installation and secondary-dex
 * replacement through the static helpers of app.multidex.MultiDexInstaller. Every other mode,
 * including the default 0, goes through NavHelper. build hands out a new single-thread executor,
 * and makeDexElements reaches the path list's method of that name reflectively.
 */
package app.dex;

import app.presenter.ReminderHelper;
import app.assetpack.FormState;
import app.assetpack.TaskUtils;
import app.tutorial.NavHelper;

import androidx.activity.m_2;

import app.core.AppContext;

import app.core.DexInstaller;
import app.core.PathListener;
import app.core.ValidationHook;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MultiDexInstaller implements DexInstaller, PathListener, ValidationHook {

  public static MultiDexInstaller instance;
  /**
   * Fixed at construction. Only the value 3 selects the alternate branch in install and
   * replaceDexElements; any other value takes the default branch.
   */
  public final int mode;

  public MultiDexInstaller() {
    this.mode = 0;
  }

  public MultiDexInstaller(int mode) {
    this.mode = mode;
  }

  @Override
  public final Object build() {
    // Each call creates a new executor whose threads come from FormState.threadFactory, so the
    // caller owns it and is the one to shut it down.
    ExecutorService service = Executors.newSingleThreadExecutor(FormState.threadFactory);
    TaskUtils.requireNonNull(service);
    return service;
  }

  @Override
  public final Object[] makeDexElements(Object pathList, ArrayList files, File optimizedDirectory, ArrayList suppressedExceptions) {
    // The three (type, value) pairs give the parameter types used to locate makeDexElements on
    // pathList, each followed by its argument. The returned value is cast to Object[].
    return (Object[])AppContext.invokeMethod(pathList, "makeDexElements", ArrayList.class, files, File.class, optimizedDirectory, ArrayList.class, suppressedExceptions);
  }

  @Override
  public final boolean install(ClassLoader loader, File source, File optimizedDir, boolean isBuffered) {
    switch (this.mode) {
      case 3:
        return app.multidex.MultiDexInstaller.installZip(loader, source, optimizedDir, isBuffered);
      default:
        return NavHelper.installExtraDex(loader, source, optimizedDir, isBuffered, new m_2(), "path", new app.multidex.MultiDexInstaller());
    }
  }

  @Override
  public final void replaceDexElements(ClassLoader loader, HashSet apks) {
    switch (this.mode) {
      case 3:
        app.multidex.MultiDexInstaller.installSecondaryDexes(loader, apks, new ReminderHelper());
        return;
      default:
        app.multidex.MultiDexInstaller.installSecondaryDexes(loader, apks, new NavHelper());
    }
  }
}
