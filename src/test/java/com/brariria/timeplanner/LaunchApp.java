package com.brariria.timeplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Not a test: starts the app's launcher activity (or -Dlaunch.activity=fully.qualified.Name) under
 * Robolectric on a -Dlaunch.qualifiers screen (default w360dp-h640dp-xhdpi), runs the main looper
 * for -Dlaunch.idleMs (default 500), prints the view tree and,
 * where the native runtime exists, writes target/screenshots/launch-<Activity>.png.
 * Excluded from the normal run; start it with:  mvn -B test -Dtest=LaunchApp
 */
@RunWith(LaunchApp.Runner.class)
public class LaunchApp {
  /** Picks NATIVE graphics when the native runtime exists for this OS/CPU, unless -Drobolectric.graphicsMode is given. */
  public static class Runner extends RobolectricTestRunner {
    static {
      if (System.getProperty("robolectric.graphicsMode") == null && Screens.nativeRuntimeAvailable()) {
        System.setProperty("robolectric.graphicsMode", "NATIVE");
      }
    }

    public Runner(Class<?> testClass) throws InitializationError {
      super(testClass);
    }
  }

  @Test
  public void launch() throws Exception {
    RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi"));
    Context context = RuntimeEnvironment.getApplication();
    String name = System.getProperty("launch.activity");
    Intent intent;
    if (name == null || name.isEmpty()) {
      intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
      name = intent.getComponent().getClassName();
    } else {
      intent = new Intent().setClassName(context, name);
    }
    Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
    long t0 = System.nanoTime();
    try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("launch.idleMs", 500)));
      View decor = controller.get().getWindow().getDecorView();
      System.out.printf("launched %s in %d ms%n%s", name, (System.nanoTime() - t0) / 1_000_000, Screens.dump(decor));
      if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
        File png = Screens.savePng(decor, "launch-" + activityClass.getSimpleName());
        System.out.println("screenshot: " + png.getAbsolutePath());
      } else {
        System.out.println("no screenshot: graphics mode is not NATIVE");
      }
    }
  }
}
