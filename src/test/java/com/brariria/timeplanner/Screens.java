/*
 * Static helpers that keep no state between calls. nativeRuntimeAvailable looks on the classpath
 * for the native runtime library that matches the host. savePng drains the main looper, draws a
 * view into an ARGB bitmap and writes it out as a PNG file. dump walks a view tree into indented
 * text lines.
 */
package com.brariria.timeplanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Test helpers: draw a view into a PNG (needs @GraphicsMode(NATIVE)), dump a view tree. */
final class Screens {
  /**
   * Not instantiable: only the static helpers are used.
   */
  private Screens() {}

  /** True when nativeruntime-dist-compat ships a native library for this OS/CPU (1.0.19 has no linux/aarch64). */
  static boolean nativeRuntimeAvailable() {
    String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
    String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
    // JVM arch names are mapped to directory names: amd64 becomes x86_64 and arm64 becomes
    // aarch64, so Linux on amd64 looks for native/linux/x86_64/librobolectric-nativeruntime.so.
    arch = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
    // Any OS that is neither Linux nor macOS falls to the Windows path.
    String lib = os.contains("linux") ? "native/linux/" + arch + "/librobolectric-nativeruntime.so"
        : os.contains("mac") ? "native/mac/" + arch + "/librobolectric-nativeruntime.dylib"
        : "native/windows/" + arch + "/robolectric-nativeruntime.dll";
    // Only the resource's presence is checked; nothing is loaded.
    return Screens.class.getClassLoader().getResource(lib) != null;
  }

  static File savePng(View view, String name) throws IOException {
    // Posted main-looper work runs first, so the drawing reflects it.
    shadowOf(Looper.getMainLooper()).idle();
    // Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid out.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // The screenshots.dir property overrides the relative default, which resolves against the
    // working directory.
    File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
    dir.mkdirs();
    File out = new File(dir, name + ".png");
    try (FileOutputStream os = new FileOutputStream(out)) {
      // PNG is lossless, so the quality of 100 has no effect; a file of the same name is
      // overwritten.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return out;
  }

  static String dump(View v) {
    StringBuilder sb = new StringBuilder();
    dump(v, 0, sb);
    return sb.toString();
  }

  private static void dump(View v, int depth, StringBuilder sb) {
    sb.append("  ".repeat(depth)).append(v.getClass().getName());
    if (v.getId() != View.NO_ID) {
      // Ids with no resource entry make getResourceEntryName throw, and the name is then left out.
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
    }
    // Each line reads like "android.widget.TextView [0,0 100x40]", and INVISIBLE or GONE views get
    // " (hidden)".
    sb.append(String.format(" [%d,%d %dx%d]%s", v.getLeft(), v.getTop(), v.getWidth(), v.getHeight(),
        v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
    if (v instanceof android.widget.TextView) sb.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
    sb.append('\n');
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      // Children are visited depth-first in index order, each one level deeper.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
    }
  }
}
