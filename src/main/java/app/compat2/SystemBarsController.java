/*
 * Switches the light appearance of the navigation bar (onSyncStarted) and of the status bar
 * (onSyncFinished) on or off, and isSyncing reports whether the light status bar appearance is
 * set. Each change is applied both through the decor view's system UI flags and through the
 * window's WindowInsetsController.
 */
package app.compat2;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import app.presenter.AppStartup;
import java.util.HashMap;

/**
 * Compatibility wrapper for switching the system bars between light and dark appearance.
 */
public final class SystemBarsController
    extends AppStartup {
  public final WindowInsetsController controller;
  /**
   * Not final and may be null; the decor flag updates are then skipped, but the controller still
   * applies the change.
   */
  public Window window;

  // Construction

  public SystemBarsController(Window window) {
    super();
    this.controller = window.getInsetsController();
    new HashMap<>();
    this.window = window;
  }

  // Methods

  @Override
  public boolean isSyncing() {
    // Checks only the light status bar bit, which onSyncFinished sets or clears.
    return (controller.getSystemBarsAppearance()
        & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
    ) != 0;
  }

  @Override
  public void onSyncStarted(boolean status) {
    if (status) {
      if (window != null) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(
            decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
      // The mask limits the change to the light navigation bar bit, leaving other appearance bits
      // as they are.
      controller.setSystemBarsAppearance(
          WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
          WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
      );
    } else {
      if (window != null) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(
            decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
      // Appearance 0 under this mask clears only that bit.
      controller.setSystemBarsAppearance(
          0,
          WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
      );
    }
  }

  @Override
  public void onSyncFinished(boolean status) {
    if (status) {
      if (window != null) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(
            decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
      controller.setSystemBarsAppearance(
          WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
          WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
      );
    } else {
      if (window != null) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(
            decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
      controller.setSystemBarsAppearance(
          0,
          WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
      );
    }
  }
}
