package com.brariria.timeplanner.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import app.assetpack.TaskUtils
import app.core.AppContext
import app.export.ActivityLogService
import app.icons.IconLoader
import app.schedule.ActLogEntry
import com.brariria.timeplanner.R
import com.galberen.androidcore.fragments.MultiModeDialogFragment
import materialdialog.AppDialog
import materialdialog.DialogBuilder
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

/**
 * Confirms a logged act dragged on the day schedule: MODE 0 moved by INTERVAL minutes, MODE 1
 * resized to start at TIME with VALUE as its length or amount. The act is the schedule
 * presenter's pending range; cancelling puts it back.
 */
class ActLogModifyDialog : MultiModeDialogFragment(), AppDialog.ButtonCallback {
    var mode: Int = 0
    var interval: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        mode = args.getInt("MODE")
        interval = args.getInt("INTERVAL")

        val builder = DialogBuilder(context).apply {
            title = args.getString("TITLE")
            // A backward move or a shrink shows the order icon upside down.
            icon = IconLoader.load(context.resources, R.drawable.icb_order, TaskUtils.accentColor,
                    if (interval > 0) 0 else 180)
            positiveText(R.string.apply)
            negativeText(R.string.cancel)
            callback = this@ActLogModifyDialog
        }
        return builder.build()
    }

    override fun onPositive(dialog: AppDialog) {
        val args = requireArguments()
        val presenter = AppContext.getSchedulePresenter() ?: return
        val item = (if (mode == 0) presenter.rangeStart else presenter.rangeEnd) as? ActLogEntry
        if (item == null || presenter.rangeDate == null) {
            presenter.onModeChanged(9)
            return
        }
        when (mode) {
            0 -> item.start = item.start.plusMinutes(interval)
            1 -> {
                // TIME is the new start in local millis, VALUE the new id2.
                item.start = LocalDateTime(args.getLong("TIME"), DateTimeZone.UTC)
                item.id2 = args.getLong("VALUE")
            }
        }
        ActivityLogService.updateActivityCache(item)
        presenter.rangeStart = null
        presenter.rangeEnd = null
        presenter.rangeDate = null
        presenter.refreshView(3)
        AppContext.getStatsPresenter2()?.refreshIfNeeded()
    }

    /**
     * Cancel and the negative button (which cancels) both redraw the logged acts as they were.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        AppContext.getSchedulePresenter()?.onModeChanged(9)
    }
}
