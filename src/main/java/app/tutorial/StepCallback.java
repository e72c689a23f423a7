/*
 * Dismiss handler whose action is chosen by kind. Kind 0 hides the transparent tutorial overlay
 * view. Any other kind recreates the activity and posts a MaintenanceTask(1) to the callback
 * manager 125 ms later.
 */
package app.tutorial;

import android.view.View;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.MainActivityAcore;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.export.MaintenanceTask;
import androidx.core.app.ActivityCompat;

public final class StepCallback implements DismissListener {
  public final MainActivityAcore activity;

  public StepCallback(MainActivityAcore activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onDismiss() {
    View overlay;
    // Only 0 is special; every other value takes the default branch.
    switch (kind) {
      case 0 -> {
        overlay = this.activity.findViewById(R.id.tutorial_transparent_overlay);
        // A layout without the overlay view is tolerated, and nothing happens.
        if (overlay != null) {
          overlay.setVisibility(View.GONE);
        }

        return;
      }
      default -> {
        MainActivityAcore rootActivity = this.activity;
        // The recreate is requested first, and the delayed task is queued after it on the callback
        // manager.
        ActivityCompat.recreate(rootActivity);
        TaskUtils.getCallbackManager().postDelayed((long) 125, new MaintenanceTask(1));
        return;
      }
    }
  }

  public final int kind;
}
