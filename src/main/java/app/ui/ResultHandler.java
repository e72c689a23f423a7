/*
 * Handles an activity result: RESULT_OK notifies the host's listener through onDismiss, and any
 * other result code runs the other branch.
 */
package app.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Notifies the host's listener on a successful result, otherwise shows a message
 */
public final class ResultHandler implements ActivityResultCallback<ActivityResult> {

  public final NotificationPermissions host;

  public ResultHandler(final NotificationPermissions host) {
    this.host = host;
  }

  @Override
  public void onActivityResult(final ActivityResult activityResult) {
    if (activityResult.getResultCode() == Activity.RESULT_OK) {
      // A host with no listener set turns a successful result into no action.
      if (host.listener != null) {
        host.listener.onDismiss();
      }
    } else {
      androidx.activity.m_2.Q().setColumnCount(511);
    }
  }

}
