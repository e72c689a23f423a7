/*
 * Keeps a foreground service alive while planner activities are timed, with an ongoing
 * notification that names what runs and offers open and stop buttons. Intents with an integer
 * "FLAG" extra drive it. In onStartCommand, 113 (sent by the notification's stop button) leads to
 * stopLogging and 117 (sent by the delayed restart from onTaskRemoved) leads to startLogging.
 * Other values stop the service unless the model is busy. startLogging posts the notification,
 * subscribes the shared TaskScheduler's tick listener and attaches statusView to the status
 * presenter, whose recounts rebuild the notification through buildNotification; stopLogging and
 * onDestroy undo these steps.
 */
package com.brariria.timeplanner.platform.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import app.ui.ComponentLog
import app.ui4.NotificationHelper

import app.core.AppContext
import modules.planner.app.common.contracts.DialogTagProvider
import app.settings.SettingsKeys
import app.schedule.ScheduleItem
import app.export.TaskScheduler
import app.presenter.ReminderHelper
import lib.kit.graphics.util.ColorUtils
import app.util3.WakeLockManager
import app.icons.IconLoader
import app.assetpack.TaskUtils
import lib.kit.services.EventBus
import app.presenter.StatusPresenter
import app.ui4.ProgressView

import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity

import org.joda.time.DateTime

import java.util.Locale

/**
 * Activity logging service
 */
class LoggingService : Service(), DialogTagProvider {

    override val dialogTag: String
        get() = "LOGGING_SERV"
    override val dialogId: Int
        get() = -2

    /* Properties */

    // Logging properties
    lateinit var loggingModel: TaskScheduler
    /**
     * Set true only after startForeground and false in stopLogging; statusView checks it so a
     * recount arriving after a stop does not post the notification again, and volatile makes a
     * write visible to readers on other threads.
     */
    @Volatile var isRunning = false

    // Notification properties
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * These are built once in onCreate and reused by every buildNotification call; only
     * stopAction's title is rewritten on each build.
     */
    var openPendingIntent: PendingIntent? = null
    var openAction: NotificationCompat.Action? = null
    var stopAction: NotificationCompat.Action? = null

    // Notification manager
    var notificationManager: NotificationManager? = null

    /** The status presenter's view: a recount (TaskScheduler.refreshState) shows the new title. */
    val statusView = object : ProgressView {
        override fun updateProgress() {
            // Posts under R.string.app_name, the same id startForeground uses, so the ongoing
            // notification is replaced in place rather than duplicated.
            if (isRunning) notificationManager?.notify(R.string.app_name, buildNotification())
        }
    }

    /* Lifecycle methods */
    override fun onCreate() {
        super.onCreate()
        ComponentLog.created(this)
        // Take the logging model from the static holder
        if (ReminderHelper.getLoggingModel() == null) {
            ReminderHelper.getLoggingModel()
        }
        // Every later method reads this lateinit field, so it must be assigned here before
        // onStartCommand or onDestroy can touch it.
        loggingModel = ReminderHelper.getLoggingModel()

        // Initialize notification manager
        notificationManager = ColorUtils.getNotificationManager(baseContext)
        // Create notification channels
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = ColorUtils.getNotificationManager(baseContext)
            // The channel is created only when missing, so later creations of the service leave an
            // existing channel's settings unchanged.
            if (manager != null && manager.getNotificationChannel("log_channel") == null) {
                NotificationHelper.createLogChannel(baseContext)
            }
        }

        /* Initialize actions */
        openPendingIntent = PendingIntent.getActivity(
            this, R.string.open,
            Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )
        openAction = NotificationCompat.Action(
            R.drawable.icb_log,
            applicationContext.getString(R.string.open),
            openPendingIntent
        )
        // Carries FLAG 113, which onStartCommand treats as a stop request; FLAG_ONE_SHOT lets this
        // pending intent fire only once.
        val stopIntent = Intent(this, LoggingService::class.java)
        stopIntent.putExtra("FLAG", 113)
        val stopPendingIntent = PendingIntent.getService(
            this, R.string.stop_all,
            stopIntent, PendingIntent.FLAG_ONE_SHOT
        )
        stopAction = NotificationCompat.Action(R.drawable.icb_stop, "", stopPendingIntent)
    }

    override fun onDestroy() {
        ComponentLog.destroyed(dialogTag, this)
        // Pairs with the subscribe in startLogging, so the model stops receiving ticks once the
        // service is gone.
        EventBus.get().unsubscribe(loggingModel.tickListener)
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            intent == null -> {
                if (!loggingModel.isIdle()) {
                    stopLogging()
                    return Service.START_NOT_STICKY
                }
                startLogging()
            }
            else -> {
                // For example, a stop tap logs "LOGGING_SERV, onStartCommand FLAG_KEY:113"; a
                // missing extra logs -1, which the when below sends to its else branch.
                val parts = arrayOf("LOGGING_SERV", "onStartCommand FLAG_KEY:${intent.getIntExtra("FLAG", -1)}")
                val builder = StringBuilder()
                for (part in parts) {
                    if (builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(part)
                }
                ColorUtils.log(this, builder.toString())
                when (intent.getIntExtra("FLAG", -1)) {
                    // Stop requested from the notification
                    113 -> {
                        // The model handles its running tasks first, while the service still holds
                        // foreground state; START_NOT_STICKY keeps the system from recreating the
                        // service after stopSelf.
                        loggingModel.processActiveTasks()
                        stopLogging()
                        return Service.START_NOT_STICKY
                    }
                    // Start, or restart after the task was removed
                    117 -> startLogging()
                    else -> {
                        // The stop was asked for while nothing ran; the midnight saver's reset is such a moment, after
                        // which it restarts the running bubbles: a stop that finds them running again is stale.
                        if (!loggingModel.isIdle()) return Service.START_STICKY
                        stopLogging()
                        return Service.START_NOT_STICKY
                    }
                }

            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which the first branch handles.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Schedule a restart of the service on Xiaomi and Huawei devices
        val brand = Build.BRAND.lowercase(Locale.US)
        if (brand.contains("xiaomi") || brand.contains("huawei")) {
            // Restarts the service 3000 ms after the app's task is removed, and FLAG 117 maps to
            // startLogging. Request code 506 differs from the stop intent's, because PendingIntent
            // matching ignores extras and the two would otherwise resolve to one pending intent.
            val restartIntent = Intent(applicationContext, LoggingService::class.java)
            restartIntent.putExtra("FLAG", 117)
            NotificationHelper.rescheduleAlarm(
                applicationContext,
                PendingIntent.getService(applicationContext, 506, restartIntent, PendingIntent.FLAG_ONE_SHOT),
                DateTime.now().millis + 3000
            )
        }
    }

    /**
     * Returning null makes the service start-only, so no client can bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /* Service methods */

    /**
     * Build notification
     *
     * @return notification
     */
    fun buildNotification(): Notification {
        // Init a builder
        if (notificationBuilder == null) {
            // The builder and its fixed parts (icons, ongoing state, actions, group) are set up
            // only on the first call; later calls change just the title, color and stop label.
            notificationBuilder = NotificationCompat.Builder(this, "log_channel")
            notificationBuilder!!.apply {
                // Basic params
                setSmallIcon(R.drawable.icb_log)
                setLargeIcon(
                    IconLoader.getBitmap(
                        baseContext.resources,
                        if (Build.VERSION.SDK_INT < 26) R.mipmap.ic_launcher else R.mipmap.ic_launcher_legacy,
                        0
                    )
                )
                setAutoCancel(false)
                // Ongoing with no auto-cancel, so the user cannot swipe the notification away and
                // tapping it does not dismiss it.
                setOngoing(true)
                // Time
                setWhen(0)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                // No default sound, vibration or lights, together with the null sound below, keeps
                // each rebuild after a recount silent.
                setDefaults(0)
                // Notification sound
                setSound(null)
                // Pending intents
                setContentIntent(openPendingIntent)
                addAction(openAction)
                addAction(stopAction)
                // Group only for >= Nougat
                if (Build.VERSION.SDK_INT >= 24) {
                    setGroup("status")
                }
            }
        }

        // Update text parameters
        val needActivity: ScheduleItem? = loggingModel.taskList.itemList.find { it.isActive } // First running activity
        // Title example: a count of 1 with an active item found gives the label cut to 20
        // characters plus running_l, 3 gives acts_4_running and 7 gives acts_5_running. If
        // activeCount is 1 but no item is active, the plural form is used with count 1.
        val runCount = loggingModel.activeCount
        // Title from the running activities
        val stringBuilder = if (runCount == 1 && needActivity != null) {
                "${AppContext.truncate(needActivity.label, 20)} ${
                    applicationContext.getString(R.string.running_l)}"
            } else {
                applicationContext.getString(
                    if (runCount <= 4) R.string.acts_4_running else R.string.acts_5_running,
                    ColorUtils.formatCount(runCount)
                )
            }
        // The single item's categoryDepth colors the notification only in the one-activity case;
        // every other case uses the system default color.
        notificationBuilder!!.setContentTitle(stringBuilder)
        // Define running activity color
        notificationBuilder!!.setColor(
            if (runCount == 1 && needActivity != null) needActivity.categoryDepth else androidx.core.app.NotificationCompat.COLOR_DEFAULT)
        // The stop button reads "stop" only when exactly one activity runs and "stop_all" for
        // every other count, including zero.
        stopAction?.title = applicationContext
            .getString(if (runCount == 1) R.string.stop else R.string.stop_all)
        // Build notification
        return notificationBuilder!!.build()
    }

    /**
     * Start logging mode
     */
    fun startLogging() {
        // Hold wake lock
        if (SettingsKeys.isScreenActive.get()) {
            // Acquired only when the isScreenActive setting is on; stopLogging releases the same
            // tag.
            WakeLockManager.acquire(baseContext, "com.example.timeplanner:log.lock")
        }

        // Show notification
        startForeground(R.string.app_name, buildNotification())

        // Set flag
        isRunning = true

        // Set timer values
        loggingModel.apply {
            // Both timers start from elapsedRealtime, a monotonic clock that keeps counting
            // through deep sleep and ignores wall-clock changes.
            lastFlushTime = SystemClock.elapsedRealtime()
            currentTime = lastFlushTime
        }

        // Subscribe logging model
        EventBus.get().subscribe(loggingModel.tickListener)
        // The status presenter (LOGGING_SERVICE_PRES) registers the tick and tells the model that logging runs.
        val status = AppContext.presenters().get("LOGGING_SERVICE_PRES", null) as StatusPresenter
        // The presenter must already be registered under LOGGING_SERVICE_PRES; a missing entry
        // makes the non-null cast throw before the view is attached.
        status.attachView(statusView)
        // The midnight saver logs the running time up to the new day.
        status.syncRefresh()
    }

    /**
     * Stop logging mode
     */
    fun stopLogging() {
        ComponentLog.destroyed(dialogTag, this)
        // Removes the foreground notification and then asks the service to end; onDestroy later
        // drops the tick subscription.
        stopForeground(true)
        stopSelf()
        // Release wake lock
        WakeLockManager.release(baseContext, "com.example.timeplanner:log.lock")
        isRunning = false
        // When AppContext returns a status presenter, the LOGGING_SERVICE_PRES entry is removed
        // from the registry and that presenter is destroyed; otherwise nothing changes.
        AppContext.getStatusPresenter()?.let {
            AppContext.presenters().remove("LOGGING_SERVICE_PRES", null)
            it.onDestroy()
        }
    }


}
