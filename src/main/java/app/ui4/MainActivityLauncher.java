/*
 * Snackbar callback that opens MainActivity from the held activity when its action is tapped. The
 * intent carries a fixed action string and the TYPE extra 34; dismissing the snackbar does
 * nothing.
 */
package app.ui4;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brariria.timeplanner.view.activities.MainActivity;

import app.snack.SnackState;

public final class MainActivityLauncher extends SnackState {
    public final AppCompatActivity activity;

    public MainActivityLauncher(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onAction() {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .setAction("com.example.timeplanner.ACTION_CLICK_ACTION")
                .putExtra("TYPE", 34));
    }
}
