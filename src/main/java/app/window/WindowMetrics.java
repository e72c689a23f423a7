/*
 * Reads an activity's current window bounds through its WindowManager; getCurrentWindowMetrics
 * needs API level 30 or later.
 */
package app.window;

import android.app.Activity;
import android.graphics.Rect;

public final class WindowMetrics {

  public static Rect getWindowBounds(Activity activity) {
    return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
  }

}
