/*
 * Plays the app's short UI sounds, reminder audio and preference previews, and drives vibration.
 * The four click and task sounds, plus an optional metronome tick, live in a five-stream
 * SoundPool. Reminder and ringtone audio goes through one lazily created MediaPlayer that
 * resetPlayer or prepareSource readies and releasePlayer tears down. Audio focus is requested only
 * while focusHeld is false and is given back by showMenu or showTitle, through a static
 * AudioHelper strategy picked by SDK level. Metronome previews run as a SoundRepeater posted on
 * the callback manager, and taskSoundId shows whether one is active.
 */
package app.ui4;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.compat.MiscApi;
import app.schedule.BaseEntry;
import app.settings.AppSettings;
import app.settings.SettingsKeys;

import androidx.activity.m_2;

import app.base.BaseDao;

import app.dialog.DialogHelper;

import app.presenter.ReminderHelper;

import java.io.IOException;

public final class SoundPlayer extends BaseDao implements AudioManager.OnAudioFocusChangeListener, PreferencesView {
    /**
     * Passed to Vibrator.vibrate with repeat index 0: wait 500 ms, vibrate 500 ms, then loop from
     * the start until the vibrator is cancelled, as showDatePicker does.
     */
    public static final long[] VIBRATE_PATTERN = {500, 500};

    public final Context context;


    /**
     * SoundPool ids of the start and stop clicks played by setLoading; they stay 0 until showEmpty
     * loads them.
     */
    public int clickStartSoundId;
    public int clickStopSoundId;

    /**
     * True between a focus request and its abandonment. Every request site checks it first, so
     * focus is requested once per hold, and showMenu and showTitle clear it when giving focus
     * back.
     */
    public boolean focusHeld;
    /**
     * Null until resetPlayer or prepareSource creates it, and again after releasePlayer(true).
     * Methods that use it without a null check assume one of those ran first.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Task complete and uncomplete sounds played by setEnabledState; 0 until showEmpty loads them.
     */
    public int completeSoundId;
    public int uncompleteSoundId;

    public final AudioManager audioManager;
    /**
     * SoundPool id of the metronome tick loaded by hideKeyboard, or -1 when none is loaded.
     */
    public int loadedSoundId = -1;
    /**
     * Tick style that hideKeyboard derives from the metronome setting, read by hideProgress: 0
     * silent, 1 vibrate 80 ms, 2 play loadedSoundId.
     */
    public int vibrateMode;
    /**
     * Fetched lazily by canVibrate. The paths that call it directly only run after canVibrate has
     * returned true.
     */
    public Vibrator vibrator;

    /**
     * The posted metronome preview loop; created by showError and removed and nulled by showTitle.
     */
    public SoundRepeater repeatTask;
    /**
     * -1 means no metronome preview is running, and 0 means a preview with no sound ("vibrate" or
     * "none"). Any other value is the preview sound's SoundPool id. hideProgress stays silent
     * while this is not -1.
     */
    public int taskSoundId = -1;
    /**
     * Makes SoundRepeater vibrate instead of playing taskSoundId; set to true only after
     * canVibrate succeeded.
     */
    public boolean vibrating;

    public final SoundPool soundPool;

    public SoundPlayer(Context context) {
        this.context = context;

        // Up to five overlapping streams, tagged as assistance sonification.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        audioManager = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
    }




    @Override
    public void showEmpty() {
        // SoundPool.load runs asynchronously, so a play request made before a sound finishes
        // loading may stay silent.
        clickStartSoundId = soundPool.load(context, R.raw.u_act_start, 1);
        clickStopSoundId = soundPool.load(context, R.raw.u_act_stop, 1);
        completeSoundId = soundPool.load(context, R.raw.u_task_complete, 1);
        uncompleteSoundId = soundPool.load(context, R.raw.u_task_uncomplete, 1);
    }

    @Override
    public void setLoading(boolean started) {
        if (AppSettings.uiSoundsPref.get()) {
            // Plays once at full volume on both sides, priority 1, no loop and normal rate, and
            // only while the UI sounds setting is on.
            soundPool.play(started ? clickStartSoundId : clickStopSoundId
                    , 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void setEnabledState(boolean isDone) {
        if (AppSettings.uiSoundsPref.get()) {
            // Same call shape as setLoading, but with the task complete or uncomplete sound.
            soundPool.play(isDone ? completeSoundId : uncompleteSoundId
                    , 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void showMenu() {
        // Gives back audio focus if held, then stops and releases the player, so the next playback
        // builds a new one.
        if (focusHeld) {
            focusHeld = false;
            AudioHelper.focusImpl.abandonFocus(context, this);
        }
        releasePlayer(true);
    }

    @Override
    public boolean isSelectable(BaseEntry logEntry) {
        // The entry's name holds the sound source, and it plays only when the reminder mode
        // setting is 0. extra 0 plays at full volume; any other value plays at volume 0 while
        // still looping. The result is true whenever mode is 0 and the name is non-empty, whatever
        // prepareSource reported.
        final String noteSource = logEntry.name;
        boolean playerExists = false;
        if (noteSource != null && !noteSource.isEmpty()) {
            final Integer reminderMode = SettingsKeys.allRemMode.get();
            if (reminderMode == 0) {
                // The player is not reset here, so it must be new or already reset, since
                // setDataSource is valid only in the idle state.
                prepareSource(noteSource);
                float reminderVol = logEntry.extra == 0 ? 1 : 0;
                startPlayback(reminderVol);
                playerExists = true;
            }
        }
        return playerExists;
    }

    @Override
    public boolean isDeletable(BaseEntry logEntry) {
        final Integer reminderMode = SettingsKeys.allRemMode.get();
        boolean forward = true;
        // Mode 1 always vibrates, mode 2 never does, and any other mode follows
        // ReminderHelper.shouldVibrate. Example: mode 0 with shouldVibrate true starts the endless
        // pattern and returns true, while mode 2 returns false. The result is true even when the
        // device has no vibrator.
        if ((ReminderHelper.shouldVibrate(logEntry, context) && reminderMode
                != 2) || reminderMode == 1) {
            if (canVibrate()) {
                vibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        } else {
            forward = false;
        }
        return forward;
    }

    @Override
    public void showError(String title, String apply) {
        // Previews the value apply for the setting whose key is title, which may be the metronome,
        // the notification sound or the alarm sound; other keys do nothing.
        if (AppSettings.metronomePref.key.equals(title)) {
            if (!focusHeld) {
                focusHeld = true;
                AudioHelper.focusImpl.requestFocus(context, this, AudioManager.STREAM_MUSIC);
            }
            // An earlier preview is stopped first: its pending run is removed, vibration is turned
            // off and its loaded sound unloaded, so only one preview loop runs.
            if (repeatTask == null)
                repeatTask = new SoundRepeater();
            TaskUtils.getCallbackManager().removeCallback(repeatTask);
            vibrating = false;

            if (taskSoundId != -1 && taskSoundId != 0)
                soundPool.unload(taskSoundId);
            taskSoundId = -1;

            // "vibrate" and "none" set taskSoundId to 0, which keeps hideProgress silent. The
            // repeater is posted, first after 500 ms, only for a vibrating device or a sound name.
            if (apply.equals("vibrate")) {
                taskSoundId = 0;
                if (!canVibrate()) {
                    DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getNoVibrationToast(), null, 6);
                } else {
                    vibrating = true;
                    TaskUtils.getCallbackManager().postDelayed(500, repeatTask);
                }
            } else if (apply.equals("none")) {
                taskSoundId = 0;
            } else {
                // Any other value names a raw resource that becomes the tick sound.
                final int resId = getRawResourceId(apply);
                taskSoundId = soundPool.load(context, resId, 1);
                TaskUtils.getCallbackManager().postDelayed(500, repeatTask);
            }
        } else if (SettingsKeys.notifSound.key.equals(title)) {
            // "sys" plays the system default notification sound, and any other value a raw
            // resource of that name. startPlayer sits in finally, so it is reached even when
            // setting the source failed.
            resetPlayer();
            if (apply.equals("sys")) {
                try {
                    Uri mUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (mUri != null)
                        mediaPlayer.setDataSource(context, mUri);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    startPlayer();
                }
            } else try {
                setRawSource(getRawResourceId(apply));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                startPlayer();
            }
        } else if (SettingsKeys.alarmSound.key.equals(title)) {
            resetPlayer();
            // The alarm preview goes through the same source handling as reminders and plays
            // looping at full volume if the source was accepted.
            final boolean playerExists = prepareSource(apply);
            if (playerExists)
                startPlayback(1);
        }
    }

    /**
     * Plays the already set source in a loop on the alarm stream. When the alarm stream volume is
     * 0, nothing is prepared or started and focus is not taken.
     */
    public void startPlayback(float volume) {
        final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        if (curVolume != 0) {
            AudioHelper.setAudioUsage(mediaPlayer, AudioManager.STREAM_ALARM);
            AudioHelper.setLoopingCompat(mediaPlayer, true);
            try {
                // Synchronous prepare; on failure the error is printed and start is still
                // attempted.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!focusHeld) {
                focusHeld = true;
                AudioHelper.focusImpl.requestFocus(context, this, AudioManager.STREAM_ALARM);
            }
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        }
    }

    /**
     * Looks up a raw resource by name in a fixed package. getIdentifier returns 0 when nothing
     * matches, and opening resource 0 then throws Resources.NotFoundException, which prepareSource
     * turns into a toast and false.
     */
    public int getRawResourceId(String name) {
        return context.getResources().getIdentifier(name, "raw", "com.example.timeplanner");
    }

    /**
     * Leaves mediaPlayer created and idle, ready for setDataSource: a playing player is stopped
     * and reset, and any other is just reset.
     */
    public void resetPlayer() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        if (mediaPlayer.isPlaying()) {
            releasePlayer(false);
        } else {
            mediaPlayer.reset();
        }
    }

    public boolean prepareSource(String noteSource) {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            if (noteSource.isEmpty()) {
                DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getNickText(), null, 6);
            } else {
                if (noteSource.startsWith("/") || noteSource.startsWith("file://")) {
                    Uri mUri = Uri.parse(noteSource.startsWith("/") ? "file://" + noteSource : noteSource);
                    if (mUri != null)
                        mediaPlayer.setDataSource(context, mUri);
                } else if (noteSource.startsWith("content://")) {
                    Uri mUri = Uri.parse(noteSource);
                    if (mUri != null)
                        mediaPlayer.setDataSource(context, mUri);
                } else {

                    setRawSource(getRawResourceId(noteSource));
                }
            }
            return true;
        } catch (Exception e) {
            DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getNickText(), null, 6);
            e.printStackTrace();
            return false;
        }
    }




    @Override
    public void showProgress() {
        // Plays one fixed raw sound once on the notification stream and releases the player when
        // it ends.
        resetPlayer();
        try {
            setRawSource(R.raw.a_festfan);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startPlayer();
            // Set after startPlayer because its setLoopingCompat(false) clears the completion
            // listener on API 21 and 22; set before it, the release would never happen there.
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        }
    }

    @Override
    public void hideProgress() {
        // One metronome tick by vibrateMode, skipped while a preview runs (taskSoundId other than
        // -1). Mode 0 does nothing, and mode 2 also needs the UI sounds setting.
        if (taskSoundId != -1)
            return;
        switch (vibrateMode) {
            case 1: {
                vibrator.vibrate(80);
                break;
            }
            case 2: {
                if (AppSettings.uiSoundsPref.get())
                    soundPool.play(loadedSoundId, 1, 1, 1, 0, 1);
                break;
            }
        }
    }

    @Override
    public void hideKeyboard() {
        // Reloads the tick from the metronome setting. The old sound is unloaded, then "none"
        // gives mode 0, "vibrate" gives mode 1 (or 0 without a vibrator), and any other value
        // gives mode 2 with that raw resource loaded. hideProgress only reads the result, so this
        // must run first.
        if (loadedSoundId != -1) {
            soundPool.unload(loadedSoundId);
            loadedSoundId = -1;
        }
        String requiredSoundPre = AppSettings.metronomePref.get();
        switch (requiredSoundPre) {
            case "none": {
                vibrateMode = 0;
                break;
            }
            case "vibrate": {
                vibrateMode = 1;
                if (!canVibrate())
                    vibrateMode = 0;
                break;
            }
            default: {
                vibrateMode = 2;
                loadedSoundId = soundPool.load(context, getRawResourceId(requiredSoundPre), 1);
                break;
            }
        }
    }

    @Override
    public void goBack() {
        // Short 50 ms vibration when the device can vibrate.
        if (canVibrate()) {
            vibrator.vibrate(50);
        }
    }

    @Override
    public void showDatePicker() {
        // Cancels any vibration, including the endless pattern started by isDeletable.
        if (canVibrate())
            vibrator.cancel();
    }

    /**
     * Fetches the Vibrator once and caches it; true only when the service exists and reports
     * vibration hardware.
     */
    public boolean canVibrate() {
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * Raw resources are read through a descriptor with start offset and length, because they sit
     * inside the package file. The descriptor is closed once setDataSource has returned. Throws if
     * the id is not a raw resource.
     */
    public void setRawSource(int resId) throws IOException {
        final AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        if (afd != null) {
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        }
    }

    /**
     * forever true releases the native player and nulls the field, so the next use creates a fresh
     * one; false stops and resets it to idle for reuse. Does nothing when no player exists.
     */
    public void releasePlayer(boolean forever) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            if (forever) {
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.reset();
            }
        }
    }

    public void startPlayer() {
        // Attributes and looping are set before prepare, since MediaPlayer accepts audio
        // attributes only before preparing; then focus is requested if not already held, and the
        // source plays once.
        AudioHelper.setAudioUsage(mediaPlayer, AudioManager.STREAM_NOTIFICATION);
        AudioHelper.setLoopingCompat(mediaPlayer, false);
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!focusHeld) {
            focusHeld = true;
            AudioHelper.focusImpl.requestFocus(context, this, AudioManager.STREAM_NOTIFICATION);
        }
        mediaPlayer.start();
    }


    /**
     * Focus changes are ignored, so this class never pauses or lowers playback on focus loss.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void setScale(float newVal) {
        // Live volume change for the current player on both channels, in MediaPlayer's 0 to 1
        // range; ignored when no player exists.
        if (mediaPlayer != null) {
            float volume = newVal;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void showTitle(String titlePre) {
        // Stops the preview that showError started for the same key. For the metronome, the loop
        // is removed and dropped, the sound unloaded and taskSoundId set back to -1 so ticks
        // resume. For the sound keys, the player is released only if it is still playing. Focus is
        // given back for any key.
        if (AppSettings.metronomePref.key.equals(titlePre)) {
            if (repeatTask != null) {
                TaskUtils.getCallbackManager().removeCallback(repeatTask);
                repeatTask = null;
            }
            vibrating = false;
            if (taskSoundId != -1 && taskSoundId != 0)
                soundPool.unload(taskSoundId);
            taskSoundId = -1;
        } else if (SettingsKeys.notifSound.key.equals(titlePre) || SettingsKeys.alarmSound.key.equals(titlePre)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                releasePlayer(true);
            }
        }
        if (focusHeld) {
            focusHeld = false;
            AudioHelper.focusImpl.abandonFocus(context, this);
        }
    }

    @Override
    public void showSaved() {
    }

    /**
     * Audio focus and MediaPlayer attribute helpers shared by every SoundPlayer instance.
     */
    public static final class AudioHelper {

        public static LegacyAudioFocus focusImpl;

        static {
            // Chosen once when the class loads: API 26 and up uses AudioFocusRequest objects, and
            // older levels use the stream-based calls.
            focusImpl = Build.VERSION.SDK_INT >= 26 ? new OreoAudioFocus() : new LegacyAudioFocus();
        }

        /**
         * Stream-based focus calls for levels below 26; the listener identifies the request when
         * abandoning.
         */
        public static class LegacyAudioFocus {
            public void requestFocus(Context context, AudioManager.OnAudioFocusChangeListener listener, int stream) {
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.requestAudioFocus(listener, stream, AudioManager.AUDIOFOCUS_GAIN);
                }
            }

            public void abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(listener);
                }
            }
        }

        public static final class OreoAudioFocus extends LegacyAudioFocus {
            /**
             * Holds the last request, because abandoning needs that same object; since focusImpl
             * is static, a newer request replaces it.
             */
            public AudioFocusRequest focusRequest;

            @Override
            public void requestFocus(Context context, AudioManager.OnAudioFocusChangeListener listener, int stream) {
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    final AudioAttributes audioAttributes = getUsageAttributes(stream);
                    // Full gain that accepts a delayed grant; setWillPauseWhenDucked(false) lets
                    // the system lower the volume itself when ducking.
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setWillPauseWhenDucked(false)
                            .setOnAudioFocusChangeListener(listener)
                            .build();

                    audioManager.requestAudioFocus(focusRequest);
                }
            }

            @Override
            public void abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Does nothing when no request is stored, so a second abandon has no effect; the
                // stored request is cleared after use.
                if (audioManager != null && focusRequest != null) {
                    MiscApi.abandonAudioFocus(audioManager, focusRequest);
                    focusRequest = null;
                }
            }
        }

        /**
         * Alarm maps to USAGE_ALARM and notification to USAGE_NOTIFICATION, both with
         * CONTENT_TYPE_MUSIC. Any other stream, such as STREAM_MUSIC in the metronome preview,
         * maps to assistance sonification.
         */
        static AudioAttributes getUsageAttributes(int streamType) {
            return new AudioAttributes.Builder()
                    .setUsage(streamType == AudioManager.STREAM_ALARM ? AudioAttributes.USAGE_ALARM
                            : streamType == AudioManager.STREAM_NOTIFICATION ? AudioAttributes.USAGE_NOTIFICATION
                            : AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(streamType == AudioManager.STREAM_ALARM || streamType ==
                            AudioManager.STREAM_NOTIFICATION ? AudioAttributes.CONTENT_TYPE_MUSIC
                            : AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
        }

        public static void setAudioUsage(MediaPlayer mediaPlayer, int streamType) {
            mediaPlayer.setAudioAttributes(getUsageAttributes(streamType));
        }


        public static void setLoopingCompat(final MediaPlayer mediaPlayer, boolean looping) {
            int apiLevel = Build.VERSION.SDK_INT;
            // On API 21 and 22, looping is emulated by restarting from a completion listener,
            // which replaces any listener set before; other levels use setLooping.
            if (apiLevel == 21 || apiLevel == 22) {
                if (looping) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } else {
                    mediaPlayer.setOnCompletionListener(null);
                }
            } else {
                mediaPlayer.setLooping(looping);
            }
        }
    }

    /**
     * Each run vibrates 80 ms or plays taskSoundId, then reposts itself after
     * logRefreshIntPref.refreshInterval. Only removeCallback ends the loop.
     */
    public final class SoundRepeater implements DismissListener {

        @Override
        public void onDismiss() {
            // vibrating is set only after canVibrate succeeded, so vibrator is non-null here;
            // otherwise the preview sound plays once per run.
            if (vibrating) {
                vibrator.vibrate(80);
            } else {
                soundPool.play(taskSoundId, 1, 1, 1, 0, 1);
            }
            TaskUtils.getCallbackManager().postDelayed(AppSettings.logRefreshIntPref.refreshInterval, this);
        }
    }
}
