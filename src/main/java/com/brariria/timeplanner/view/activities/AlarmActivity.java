/*
 * Shows the ringing alarm over the lock screen for the presenter that
 * AppContext.getSleepTimerPresenter returns, and closes at once when there is none or it has
 * finished. onCreate binds the views, attaches itself as the presenter's EntryView, fills in the
 * title, time and unlocked switch, and then acts on the launch intent. The same intent handling
 * runs again for intents that arrive while the activity is open. Button clicks become the
 * presenter's action codes. A captcha object is swapped in by showTask; its listening follows the
 * activity's foreground state, and its menu resource, title and apply and reset items live in the
 * toolbar.
 */
package com.brariria.timeplanner.view.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.StatefulActivity;

import java.util.Date;

import app.core.AppContext;
import app.format.BidiFormatter;
import app.presenter.SleepTimerPresenter;
import app.ui.CaptchaConnectPoints;
import app.ui.CaptchaFindIconMode;
import app.ui.CaptchaMath;
import app.ui.MathCaptcha;
import app.ui.ShakeCaptcha;
import app.ui3.EntryView;
import listeners.FragmentActions;

/**
 * The full-screen alarm, shown over the lock screen, for the alarm presenter ALARM_SERVICE_PRES.
 * Open, postpone and close go to the presenter; a reminder of strength 2 asks for its captcha
 * first. Extras: CAPTCHA (0 to 4) shows that captcha, POSTPONE true asks for the snooze time.
 */
public final class AlarmActivity extends StatefulActivity implements EntryView, View.OnClickListener {

    /**
     * Set once in onCreate; every click, refresh and captcha built here reads the alarm's state
     * through it.
     */
    public SleepTimerPresenter presenter;
    public Toolbar toolbar;
    public TextView titleView;
    public TextView timeView;
    /**
     * Mirrors presenter.state.unlocked and is refreshed only through refreshSwitch.
     */
    public SwitchCompat unlockedSwitch;
    public ViewGroup captchaContainer;
    /** The captcha shown, or null. */
    public FragmentActions captcha;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = AppContext.getSleepTimerPresenter();
        // With no presenter or a finished one there is no alarm to show, so the activity ends
        // before any view or window flag is set.
        if (presenter == null || presenter.finished) {
            finish();
            return;
        }
        // From API 27 the activity methods replace the window flags for showing over the lock
        // screen and waking the screen.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        toolbar = findViewById(R.id.alarm_toolbar);
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.alarm_title);
        timeView = findViewById(R.id.alarm_time);
        unlockedSwitch = findViewById(R.id.alarm_unlocked);
        captchaContainer = findViewById(R.id.alarm_captcha);
        findViewById(R.id.alarm_open).setOnClickListener(this);
        findViewById(R.id.alarm_postpone).setOnClickListener(this);
        findViewById(R.id.alarm_close).setOnClickListener(this);
        // Attached only after every view field is found, because the presenter may call back into
        // refreshHeader, refreshSwitch or showTask, which write to those views.
        presenter.attachView(this);
        refreshHeader();
        refreshSwitch();
        // Runs last so the captcha container and toolbar exist when a CAPTCHA extra builds a
        // captcha.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent, not the one that first launched the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(final Intent intent) {
        // CAPTCHA takes precedence over POSTPONE when both are present; an intent with neither
        // changes nothing.
        if (intent.hasExtra("CAPTCHA")) {
            showTask(intent.getIntExtra("CAPTCHA", 0));
        } else if (intent.getBooleanExtra("POSTPONE", false)) {
            showSnoozePicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The captchas start listening in close and stop in open.
        if (captcha != null) captcha.close();
    }

    @Override
    public void onPause() {
        // Leaving the foreground stops the captcha listening; onResume starts it again.
        if (captcha != null) captcha.open();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Null when onCreate found no presenter.
        if (presenter != null) presenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Codes of SleepTimerPresenter.handleAction: 1 opens the app, 3 postpones, 5 closes.
        presenter.handleAction(id == R.id.alarm_open ? 1 : id == R.id.alarm_postpone ? 3 : 5);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // getIndex holds the captcha's menu resource, or -1 for none; true is returned even when
        // nothing was inflated.
        if (captcha != null && captcha.getIndex() != -1) {
            getMenuInflater().inflate(captcha.getIndex(), menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The apply and reset items only act while a captcha is shown; otherwise the click goes to
        // the superclass.
        if (captcha != null && item.getItemId() == R.id.apply_button) {
            captcha.update();
            return true;
        }
        if (captcha != null && item.getItemId() == R.id.reset_button) {
            captcha.reset();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* EntryView */

    @Override
    public void refreshHeader() {
        titleView.setText(presenter.state.entry.getTitle());
        // The time follows the device's 12 or 24 hour setting.
        timeView.setText(DateFormat.getTimeFormat(this).format(new Date(presenter.state.whenMillis)));
    }

    /** Kinds: 0 integers, 1 fractions, 2 shake, 3 find the icon, 4 connect the points. */
    @Override
    public void showTask(final int kind) {
        // The old captcha stops listening before it is replaced, so only one captcha reacts at a
        // time.
        if (captcha != null) captcha.open();
        captchaContainer.removeAllViews();
        switch (kind) {
            case 1:
                captcha = new CaptchaMath(presenter, this, captchaContainer);
                break;
            case 2:
                captcha = new ShakeCaptcha(presenter, this, captchaContainer);
                break;
            case 3:
                captcha = new CaptchaFindIconMode(presenter, this, captchaContainer);
                break;
            case 4:
                captcha = new CaptchaConnectPoints(presenter, this, captchaContainer);
                break;
            default:
                // Kind 0 and any number outside 1 to 4, such as 7, fall back to MathCaptcha.
                captcha = new MathCaptcha(presenter, this, captchaContainer);
        }
        toolbar.setTitle(captcha.getTitle());
        // Makes onCreateOptionsMenu inflate the new captcha's menu.
        invalidateOptionsMenu();
        // In the background the captcha does not listen yet; onResume starts it.
        if (isShowing()) captcha.close();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void refreshSwitch() {
        unlockedSwitch.setChecked(presenter.state.unlocked);
    }

    @Override
    public void showSnoozePicker() {
        // Minutes become milliseconds for both the labels and the presenter: an entry of 10 gives
        // 600000 ms.
        final int[] minutes = getResources().getIntArray(R.array.snooze_picker_minutes);
        final String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = BidiFormatter.formatDuration(minutes[i] * 60000L, true, false, 2);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.postpone)
                .setItems(labels, (dialog, which) -> presenter.playFromPosition(minutes[which] * 60000))
                .show();
    }

    @Override
    public boolean isShowing() {
        // showTask uses this to decide whether a new captcha starts listening immediately.
        return isInForeground();
    }
}
